// Stand-in for Minecraft's PlayerManager: the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    /**
     * getPlayerList below returns a copy of this list, whereas the game's PlayerManager returns
     * its live list.
     */
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public void add(class_3222 player) { players.add(player); }
    public void remove(class_3222 player) { players.remove(player); }

    /** getPlayerList */
    public List<class_3222> method_14571() { return new ArrayList<>(players); }

    /** getPlayer(uuid) */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** getPlayer(name) */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** broadcast */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 p : players) p.method_7353(message, overlay);
    }
}
