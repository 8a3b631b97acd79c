// Stand-in for the Bukkit API.
package org.bukkit.event.server;

import org.bukkit.event.Event;

/** A command typed on the console, before it runs. */
public class ServerCommandEvent extends Event {

    private final String command;

    public ServerCommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
