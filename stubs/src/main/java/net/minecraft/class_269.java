// Stand-in for Minecraft's Scoreboard: teams and which team each score holder is on.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft's, adding a holder always returns true and teams keep no member list.
 */
public class class_269 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> holderTeams = new HashMap<>();

    /** getTeam */
    public class_268 method_1153(String name) { return teams.get(name); }

    /** addTeam */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    /** addScoreHolderToTeam */
    public boolean method_1172(String holder, class_268 team) {
        holderTeams.put(holder, team);
        return true;
    }

    /** getScoreHolderTeam */
    public class_268 method_1164(String holder) { return holderTeams.get(holder); }

    /** removeScoreHolderFromTeam */
    public void method_1157(String holder, class_268 team) {
        if (holderTeams.get(holder) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        holderTeams.remove(holder);
    }
}
