// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

public class class_1309 extends class_1297 {

    public class_1309(String uuid, String name) {
        super(uuid, name);
    }
}
