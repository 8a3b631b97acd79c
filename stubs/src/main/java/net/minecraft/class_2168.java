// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** ServerCommandSource: the console (no player) or a player. */
public class class_2168 {

    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public boolean method_43737() {
        return player != null;
    }

    public class_3222 method_44023() {
        return player;
    }

    public class_1297 method_9228() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** sendFeedback: printed on the console, marked with the player it is for. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.print((player == null ? "" : "[-> " + player.method_7334().name() + "] ") + feedback.get().getString());
    }
}
