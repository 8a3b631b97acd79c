package fr.quanovik.servernotify.common;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Posts JSON on one background thread, so the server thread never waits for the network and the
 * messages leave in the order they were handed over.
 */
public final class JavaWebhookSender {

    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final DebugLogger debugLogger;
    private final String userAgent;
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(TIMEOUT).build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Sr_Plugin_ServerNotify-webhook");
        // A sender that was never shut down must not keep the server process alive.
        thread.setDaemon(true);
        return thread;
    });

    public JavaWebhookSender(DebugLogger debugLogger, String userAgent) {
        this.debugLogger = debugLogger;
        this.userAgent = userAgent;
    }

    /** Completes true on a 2xx answer and false on any failure, never exceptionally. */
    public CompletableFuture<Boolean> send(String url, String json) {
        return CompletableFuture.supplyAsync(() -> post(url, json), executor);
    }

    /** Lets the messages already handed over go out, waiting a bounded time, then stops the thread. */
    public void shutdown() {
        executor.shutdown();
        try {
            executor.awaitTermination(TIMEOUT.toSeconds() + 2L, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
    }

    private boolean post(String url, String json) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).header("User-Agent", userAgent)
                    .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build();
            int status = client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            if (status / 100 == 2) {
                return true;
            }
            warn("Webhook answered HTTP " + status + ".", null);
        } catch (IOException | InterruptedException | RuntimeException exception) {
            warn("Unable to post webhook: " + exception, exception);
        }
        return false;
    }

    private void warn(String message, Throwable error) {
        if (debugLogger.isDebugEnabled()) {
            debugLogger.warning(message, error);
        }
    }
}
