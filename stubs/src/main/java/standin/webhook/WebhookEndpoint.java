// Stand-in for a Discord webhook: prints each POST's path, User-Agent and body, answers 204 (or a test's status).
package standin.webhook;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.*;

public final class WebhookEndpoint {

    /** One received POST. */
    public record Request(String path, String userAgent, String body) {
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private volatile int status = 204;

    public WebhookEndpoint(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public static void main(String[] args) throws IOException {
        WebhookEndpoint endpoint = new WebhookEndpoint(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Webhook endpoint listening on " + endpoint.url("/webhook"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Lets a test make the endpoint fail. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** The next POST received, or null when none comes within the timeout. */
    public Request next(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void close() {
        server.stop(0);
    }

    /**
     * Takes any method, path and body alike, while Discord checks the webhook path and the JSON
     * and can answer 429 when rate limited.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            Request request = new Request(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("User-Agent"),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            System.out.println(exchange.getRequestMethod() + " " + request.path() + " User-Agent: " + request.userAgent());
            System.out.println(request.body());
            System.out.flush();
            requests.add(request);
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
