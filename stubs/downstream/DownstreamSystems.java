/*
 * Stand-in for the downstream systems that the push handlers call, which this project cannot
 * have: a small HTTP server on 127.0.0.1 that keeps every non-empty POSTed body and answers
 * 200 with a receipt counted from what it holds; an empty body gets 400.
 */
package downstream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class DownstreamSystems implements AutoCloseable {

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public DownstreamSystems() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the base url, ending in "/"; every path below it is served
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * @return the bodies received so far, in order
     */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
        String answer = "{\"error\":\"empty body\"}";
        if (!body.isEmpty()) {
            synchronized (this) {
                received.add(body);
                answer = "{\"received\":" + received.size() + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.isEmpty() ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
