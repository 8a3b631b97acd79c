// Stand-in for Fabric API.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public interface ServerLifecycleEvents {

    /**
     * Only these two exist here; Fabric API also has SERVER_STARTING, SERVER_STOPPED and the
     * data-pack reload events.
     */
    Event<ServerStarted> SERVER_STARTED = new Event<>(ServerStarted.class);
    Event<ServerStopping> SERVER_STOPPING = new Event<>(ServerStopping.class);

    interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
