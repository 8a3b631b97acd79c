// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** PlayerManager: the online players and the op list. */
public class class_3324 {

    /** The online players by name. */
    public final Map<String, class_3244> players = new ConcurrentHashMap<>();
    private final Set<class_11560> ops = ConcurrentHashMap.newKeySet();

    public boolean method_14569(class_11560 player) {
        return ops.contains(player);
    }

    public void addOp(class_11560 player) {
        ops.add(player);
    }

    public class_3244 get(String name) {
        return Objects.requireNonNull(players.get(name), () -> "no player named " + name + " is online");
    }
}
