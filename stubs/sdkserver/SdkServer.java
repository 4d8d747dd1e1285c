// Stand-in for the face-liveness SDK's servers (live type, compare, frame check, event report),
// which can't be had: one HTTP server on 127.0.0.1 that answers each path from the request it gets
// and keeps the requests it got, for the tests and the README's example.
package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class SdkServer {
    public static class Request {
        public String path;
        public String query;
        public String body;
        public boolean gzipped;
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** scheme://host:port, for SdkCore's server address and the report URL. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        request.query = exchange.getRequestURI().getQuery();
        request.gzipped = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        byte[] raw = exchange.getRequestBody().readAllBytes();
        InputStream in = new ByteArrayInputStream(raw);
        request.body = new String((request.gzipped ? new GZIPInputStream(in) : in).readAllBytes(), StandardCharsets.UTF_8);
        requests.add(request);

        JsonObject body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (request.path.contains("getLiveType")) {
            JsonObject select = body.has("selectData")
                    ? JsonParser.parseString(body.get("selectData").getAsString()).getAsJsonObject() : new JsonObject();
            answer.addProperty("actionData", select.has("action") ? select.get("action").getAsString() : "");
            answer.addProperty("colorData", select.has("color") ? select.get("color").getAsString() : "");
            answer.addProperty("selectData", select.toString());
        } else {
            String needed = request.path.contains("compare") ? "validateData"
                    : request.path.contains("frameCheck") ? "checkResult" : null;
            boolean ok = needed == null || (body.has(needed) && !body.get(needed).getAsString().isEmpty());
            answer.addProperty("errorCode", ok ? 0 : 1);
            answer.addProperty("errorMsg", ok ? "OK" : needed + " is empty");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
