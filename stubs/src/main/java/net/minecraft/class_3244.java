// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** ServerPlayNetworkHandler: one player's connection. */
public class class_3244 {

    public class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    /** disconnect: the server closes this connection with a reason shown to the player. */
    public void method_52396(class_2561 reason) {
        server.print("Kicked " + field_14140.method_5477().getString() + ": " + reason.getString());
        server.disconnect(this);
    }
}
