package standin.webhook;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs a stand-in server jar as the README does (java -jar SERVER PLUGIN [stand-ins]) in its own
 * folder, types console lines and reads what it prints.
 */
public final class ServerConsole implements AutoCloseable {

    private final Process process;
    private final Writer input;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

    public ServerConsole(Path folder, List<String> args) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar"));
        command.addAll(args);
        this.process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        this.input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("  | " + line);
                    output.add(line);
                }
            } catch (IOException ignored) {
                // The server is gone.
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public void type(String line) throws IOException {
        input.write(line + "\n");
        input.flush();
    }

    /** The next console line holding the text; earlier lines are skipped. */
    public String await(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000L;
        for (String line; (line = output.poll(Math.max(1L, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (line.contains(text)) {
                return line;
            }
        }
        return fail("The console never showed: " + text);
    }

    /** Types stop and returns the exit code. */
    public int stop() throws IOException, InterruptedException {
        type("stop");
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("The server did not stop");
        }
        return process.exitValue();
    }

    @Override
    public void close() throws IOException, InterruptedException {
        if (process.isAlive()) {
            stop();
        }
    }
}
