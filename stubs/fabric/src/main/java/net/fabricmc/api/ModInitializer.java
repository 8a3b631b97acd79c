/* Stand-in for Fabric Loader (not served): loads one mod jar, weaves its mixins with the real Mixin, starts the game. */
package net.fabricmc.api;

/** A mod's "main" entrypoint, called once before the server starts. */
public interface ModInitializer {

    void onInitialize();
}
