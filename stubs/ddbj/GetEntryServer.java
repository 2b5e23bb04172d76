/*
 * Stand-in for the DDBJ getentry service (http://getentry.ddbj.nig.ac.jp/getentry), which these
 * machines can't reach. It answers the GET that bririmex.rest.Rest sends: for accession_number=X
 * the flatfile text of entry X, read from FOLDER/X; for an entry the folder lacks, an HTML page
 * that says "No results". The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort),
 * so the request line holds the service's absolute URL; a plain path is answered too.
 *
 * Start: java stubs/ddbj/GetEntryServer.java PORT FOLDER
 */
package ddbj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GetEntryServer {

    private final HttpServer server;
    private final Path folder;

    public GetEntryServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getentry", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String accession = "";
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("accession_number=")) {
                accession = pair.substring("accession_number=".length());
            }
        }
        Path entry = folder.resolve(accession);
        byte[] body;
        String type;
        if (accession.matches("[0-9A-Za-z_]+") && Files.isRegularFile(entry)) {
            body = Files.readAllBytes(entry);
            type = "text/plain";
        } else {
            body = "<html><head><title>getentry</title></head><body>No results</body></html>\n"
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GetEntryServer server = new GetEntryServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("getentry stand-in on 127.0.0.1:" + server.getPort() + " over " + args[1]);
    }
}
