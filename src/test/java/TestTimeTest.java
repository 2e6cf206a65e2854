/*
 * Checks that Test_time.main prints one line, "curtime = " and a millisecond time taken between
 * the test's two clock readings.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestTimeTest {

    @Test
    public void printsTheCurrentTimeInMilliseconds() {
        long before = System.currentTimeMillis();
        String line = Servers.run(() -> Test_time.main(new String[0])).trim();
        long after = System.currentTimeMillis();
        assertTrue(line, line.startsWith("curtime = "));
        long printed = Long.parseLong(line.substring("curtime = ".length()));
        assertTrue(line, before <= printed && printed <= after);
    }
}
