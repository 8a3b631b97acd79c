// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1309 {

    private final GameProfile profile;
    private final String ip;

    public class_3222(GameProfile profile, String ip) {
        super(profile.id().toString(), profile.name());
        this.profile = profile;
        this.ip = ip;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public String method_14209() {
        return ip;
    }
}
