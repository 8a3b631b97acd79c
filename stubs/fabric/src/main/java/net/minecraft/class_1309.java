/* Stand-in for Minecraft (not served), under the intermediary name that the mod uses: only what the mod and the stand-in server call. */
package net.minecraft;

/** LivingEntity. */
public class class_1309 extends class_1297 {

    public class_1309(String uuid, String name) {
        super(uuid, name);
    }
}
