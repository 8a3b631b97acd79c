/* Stand-in for Brigadier (not served): literal command trees, enough for the commands that mods register. */
package com.mojang.brigadier;

public interface Message {

    String getString();
}
