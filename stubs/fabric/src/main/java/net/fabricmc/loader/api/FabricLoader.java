/* Stand-in for Fabric Loader (not served): loads one mod jar, weaves its mixins with the real Mixin, starts the game. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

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
