// Stand-in for a server's console and main thread, shared by the Spigot and Minecraft stand-ins.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The main thread, 20 ticks a second, each first running the lines typed since the last; "lag" and "stop" too. */
public abstract class StandInConsole {

    /** Runs one console line: words[0] is its verb, rest what follows its second word. */
    protected abstract void handle(String line, String[] words, String rest);

    protected abstract void tick();

    protected abstract void stop();

    protected final void runConsole() throws InterruptedException {
        print("Done! Type a console line, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            long start = System.currentTimeMillis();
            try {
                while (in.ready()) {
                    String line = in.readLine().trim();
                    String[] words = line.split("\\s+", 3);
                    if ("stop".equals(line)) {
                        stop();
                        print("Server stopped.");
                        System.exit(0);
                    } else if ("lag".equals(words[0])) {
                        Thread.sleep((long) (Double.parseDouble(words[1]) * 1000.0D));
                    } else if (!line.isEmpty()) {
                        handle(line, words, words.length > 2 ? words[2] : "");
                    }
                }
            } catch (Exception exception) {
                print("Cannot run that line: " + exception);
            }
            tick();
            Thread.sleep(Math.max(0L, 50L - (System.currentTimeMillis() - start)));
        }
    }

    /** Without colour codes: the console shows plain text. */
    public synchronized void print(String message) {
        System.out.println(message.replaceAll("\u00a7.", ""));
        System.out.flush();
    }
}
