// Stand-in for Fabric Loader.
package net.fabricmc.api;

/** A mod's "main" entrypoint, called once before the server starts. */
public interface ModInitializer {

    void onInitialize();
}
