import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AllowSymLinkAliasChecker;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

// Starts the server side on this machine, from the project's folder: the
// repository (an H2 server on 127.0.0.1:4333 behind the mSQL driver stand-in,
// schema and seed loaded on the first start) and the web server on
// 127.0.0.1:8080, which serves src/main/webapp with the servlets of web.xml,
// and the applet's jar from target/applet.
public class VdceServer {

    public static Server start() throws Exception {
        boolean first = !new File("target/db/VDCE.mv.db").exists();
        System.setProperty("h2.bindAddress", "127.0.0.1");
        org.h2.tools.Server.createTcpServer("-tcpPort", "4333", "-baseDir", "target/db", "-ifNotExists").start();
        if (first) {
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            Connection con = DriverManager.getConnection("jdbc:msql://127.0.0.1:4333/VDCE", "demo", "");
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:/vdce.sql'");
            con.close();
        }
        Server server = new Server();
        ServerConnector http = new ServerConnector(server);
        http.setHost("127.0.0.1");
        http.setPort(8080);
        server.addConnector(http);
        WebAppContext app = new WebAppContext();
        app.setContextPath("/");
        app.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "target/applet"}));
        app.setParentLoaderPriority(true);
        app.addAliasCheck(new AllowSymLinkAliasChecker());   // demo/src links to the modules' sources
        server.setHandler(app);
        server.start();
        return server;
    }

    public static void main(String args[]) throws Exception {
        start().join();
    }
}
