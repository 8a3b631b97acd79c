// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** PlayerManager: the online players and the op list. */
public class class_3324 {

    private final Map<String, class_3244> players = new ConcurrentHashMap<>();
    private final Set<class_11560> ops = ConcurrentHashMap.newKeySet();

    public boolean method_14569(class_11560 player) {
        return ops.contains(player);
    }

    public void addOp(class_11560 player) {
        ops.add(player);
    }

    public void add(class_3244 handler) {
        players.put(handler.field_14140.method_7334().name(), handler);
    }

    public void remove(class_3244 handler) {
        players.remove(handler.field_14140.method_7334().name());
    }

    public class_3244 get(String name) {
        return Objects.requireNonNull(players.get(name), () -> "no player named " + name + " is online");
    }

    public Collection<class_3244> all() {
        return players.values();
    }
}
