import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestTimeTest {

    @Test
    public void printsTheCurrentTimeInMilliseconds() {
        PrintStream saved = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        long before = System.currentTimeMillis();
        System.setOut(new PrintStream(printed));
        try {
            Test_time.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        long after = System.currentTimeMillis();
        String line = printed.toString().trim();
        assertTrue(line, line.startsWith("curtime = "));
        long printedTime = Long.parseLong(line.substring("curtime = ".length()));
        assertTrue(line, before <= printedTime && printedTime <= after);
    }
}
