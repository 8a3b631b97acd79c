// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

/** DamageSource; the stand-in carries the death message it was given. */
public class class_1282 {

    private final String deathMessage;

    public class_1282(String deathMessage) {
        this.deathMessage = deathMessage;
    }

    public class_2561 method_5506(class_1309 killed) {
        return class_2561.method_43470(deathMessage);
    }
}
