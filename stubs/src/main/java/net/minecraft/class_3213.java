// Stand-in for Minecraft's ServerBossBar: shown to its players while visible; each change goes
// to them as a boss_bar packet (the percent when its second decimal changes).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import standin.Packets;

public class class_3213 extends class_1259 {
    private final UUID uuid = UUID.randomUUID();
    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;
    private String shownPercent = "";

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
    }

    private void send(String action) {
        if (!visible) return;
        for (class_3222 p : players) p.field_13987.method_14364(new Packets.BossBar(uuid, action, this));
    }

    /** addPlayer */
    public void method_14088(class_3222 player) {
        if (players.add(player) && visible) player.field_13987.method_14364(new Packets.BossBar(uuid, "add", this));
    }

    /** removePlayer */
    public void method_14089(class_3222 player) {
        if (players.remove(player) && visible) player.field_13987.method_14364(new Packets.BossBar(uuid, "remove", this));
    }

    /** clearPlayers */
    public void method_14094() {
        for (class_3222 p : new ArrayList<>(players)) method_14089(p);
    }

    /** setVisible */
    public void method_14091(boolean visible) {
        if (visible == this.visible) return;
        if (!visible) send("remove");
        this.visible = visible;
        if (visible) send("add");
    }

    public boolean isVisible() { return visible; }
    public List<class_3222> players() { return new ArrayList<>(players); }

    @Override
    public void method_5408(float percent) {
        super.method_5408(percent);
        // Sends only when the two-decimal form changes (0.501 to 0.504 sends nothing); the real
        // bar sends on any change.
        String shown = String.format("%.2f", percent);
        if (!shown.equals(shownPercent)) {
            shownPercent = shown;
            send("percent");
        }
    }

    @Override
    public void method_5413(class_2561 name) {
        // Compares plain strings, so a style-only rename sends nothing; the real bar compares the
        // Text objects.
        boolean changed = !name.getString().equals(this.name.getString());
        super.method_5413(name);
        if (changed) send("name");
    }
}
