// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

public class class_1297 {

    private final String uuid;
    private final String name;

    public class_1297(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String method_5845() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
