// Stand-in for Fabric API.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public interface ServerPlayConnectionEvents {

    Event<Join> JOIN = new Event<>(Join.class);
    Event<Disconnect> DISCONNECT = new Event<>(Disconnect.class);

    interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
