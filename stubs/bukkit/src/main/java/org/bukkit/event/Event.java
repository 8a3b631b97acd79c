// Stand-in for the Bukkit API.
package org.bukkit.event;

/** Holds the cancelled flag for the events that are Cancellable. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
