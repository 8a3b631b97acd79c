// Stand-in for the Bukkit API.
package org.bukkit.event;

/** Every event carries the cancelled flag; the server checks it where the event can be cancelled. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
