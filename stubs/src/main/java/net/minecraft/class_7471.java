// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

public class class_7471 {

    private final String content;

    public class_7471(String content) {
        this.content = content;
    }

    public class_2561 method_46291() {
        return class_2561.method_43470(content);
    }
}
