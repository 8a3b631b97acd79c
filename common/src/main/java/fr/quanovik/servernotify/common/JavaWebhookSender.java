package fr.quanovik.servernotify.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Posts JSON on one background thread, so the server thread never waits for the network and the
 * messages leave in the order they were handed over.
 */
public final class JavaWebhookSender {

    private static final int TIMEOUT_MILLIS = 10000;

    private final DebugLogger debugLogger;
    private final String userAgent;
    private final ExecutorService executor;

    public JavaWebhookSender(DebugLogger debugLogger, String userAgent) {
        this.debugLogger = debugLogger;
        this.userAgent = userAgent;
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Sr_Plugin_ServerNotify-webhook");
            // A sender that was never shut down must not keep the server process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Completes true on a 2xx answer and false on any failure, never exceptionally.
     */
    public CompletableFuture<Boolean> send(String url, String json) {
        try {
            return CompletableFuture.supplyAsync(() -> post(url, json), executor);
        } catch (RejectedExecutionException exception) {
            warn("Webhook sender is shut down, message dropped.", exception);
            return CompletableFuture.completedFuture(false);
        }
    }

    /**
     * Lets the messages already handed over go out, waiting a bounded time, then stops the thread.
     */
    public void shutdown() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(TIMEOUT_MILLIS + 2000L, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException exception) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    private boolean post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("User-Agent", userAgent);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // The body is drained so the connection can be reused.
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                if (in != null) {
                    in.readAllBytes();
                }
            }
            if (status / 100 == 2) {
                return true;
            }
            warn("Webhook answered HTTP " + status + ".", null);
        } catch (IOException | RuntimeException exception) {
            warn("Unable to post webhook: " + exception.getMessage(), exception);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    private void warn(String message, Throwable error) {
        if (debugLogger.isDebugEnabled()) {
            debugLogger.warning(message, error);
        }
    }
}
