import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//=================================================================
/**
 * A 'redirect' servlet.  This servlet redirects to the URL given as
 * path info (plus query string), or else to the URL-decoded query string,
 * on this server or on another of the installation's (Hosts).
 */

public class RedirectServlet  extends HttpServlet {
   public void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {

        String  query = null;
        String  path = null;
        String  redirectString = null;

        path = req.getPathInfo();

        if (path != null) {
            query = req.getQueryString();
            if (query != null) {
                redirectString = path + '?' + query;
            } else {
                redirectString = path;
            }
          } else {
              query = req.getQueryString();
              if (query != null)
                  redirectString = decode(query);
          }

          if ( redirectString == null ) {
              res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Destination not set for redirect; please inform system admin");
              return;
          } else {
              // a destination on another server must be one of this installation's
              URL to = new URL(new URL(req.getRequestURL().toString()), redirectString);
              if (!(to.getHost() + ":" + to.getPort()).equals(req.getServerName() + ":" + req.getServerPort()))
                  Hosts.check(this, to.getHost(), "" + to.getPort());
              res.sendRedirect(redirectString);
          }
    }

    public String getServletInfo() {
        return "Redirect servlet -- used to send redirects";
    }

    private String decode(String s) {
        if (s.indexOf('%') == -1) {
            return s;
        }

        StringBuffer decoded = new StringBuffer(s.length());

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '%') {
                if (i + 2 >= s.length()) {
                    // truncated encoding; make loop stop
                    i = s.length();
                } else {
                    decoded.append((char)Integer.parseInt(s.substring(i+1, i+3), 16 /*radix*/));
                    i += 2;
                }
            } else {
                decoded.append(s.charAt(i));
            }
        }

        return decoded.toString();
    }
}
