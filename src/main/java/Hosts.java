import javax.servlet.GenericServlet;
import javax.servlet.ServletException;

/**
 * The servers that a request may send a servlet to (the repository's DrepIP and DrepPort, the
 * control server's host and port): web.xml's context parameter "hosts", host:port pairs apart by
 * spaces. Any other is refused.
 */
class Hosts {
    static void check(GenericServlet servlet, String host, String port) throws ServletException {
        String hosts = " " + servlet.getServletContext().getInitParameter("hosts") + " ";
        if (hosts.indexOf(" " + host + ":" + port + " ") < 0)
            throw new ServletException("not a server of this installation: " + host + ":" + port);
    }
}
