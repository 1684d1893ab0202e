// Stand-in for the module list server (modules-cdn.example) and the user guide server
// (files.example), which cannot be reached here: serves the files of stubs/server/ on 127.0.0.1.
// Point the app at it with -Dcotter.server.url=http://127.0.0.1:PORT (RetrofitClient).
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StubServer {

    /** Starts serving root on 127.0.0.1 (port 0 takes a free one); returns the server's URL. */
    public static String start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String rootPath = root.getCanonicalPath();
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(rootPath);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args.length > 0 ? args[0] : "stubs/server"), args.length > 1 ? Integer.parseInt(args[1]) : 8080));
    }
}
