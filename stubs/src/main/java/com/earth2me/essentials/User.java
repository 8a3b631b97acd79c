// Stand-in for an Essentials user.
package com.earth2me.essentials;

public final class User {

    private volatile String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
