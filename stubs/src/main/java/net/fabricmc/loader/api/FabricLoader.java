// Stand-in for Fabric Loader.
package net.fabricmc.loader.api;

import java.nio.file.*;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the server's working folder. */
    public Path getConfigDir() {
        return Paths.get("config").toAbsolutePath();
    }
}
