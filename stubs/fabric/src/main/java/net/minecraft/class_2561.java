/* Stand-in for Minecraft (not served), under the intermediary name that the mod uses: only what the mod and the stand-in server call. */
package net.minecraft;

import com.mojang.brigadier.Message;

/** Text. */
public interface class_2561 extends Message {

    /** Text.literal. */
    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
