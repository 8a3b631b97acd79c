// Stand-in for Fabric API.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public interface ServerTickEvents {

    Event<EndTick> END_SERVER_TICK = new Event<>(EndTick.class);

    interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
