// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

public final class class_2556 {

    private class_2556() {
    }

    /** MessageType.Parameters: who the message is shown as coming from. */
    public record class_7602(class_2561 name) {
    }
}
