// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

/** CommandRegistryAccess; the stand-in has no registries. */
public interface class_7157 {
}
