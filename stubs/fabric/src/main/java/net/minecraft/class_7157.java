/* Stand-in for Minecraft (not served), under the intermediary name that the mod uses: only what the mod and the stand-in server call. */
package net.minecraft;

/** CommandRegistryAccess; the stand-in has no registries. */
public interface class_7157 {
}
