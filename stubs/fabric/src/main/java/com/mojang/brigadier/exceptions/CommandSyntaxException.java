/* Stand-in for Brigadier (not served): literal command trees, enough for the commands that mods register. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
