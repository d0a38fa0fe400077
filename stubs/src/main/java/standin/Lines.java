// Part of the stand-in launcher: the console lines that stand for what an admin's Cobblemon,
// vanilla and economy commands would give or spawn, and for a player pressing Tab in chat.
package standin;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

final class Lines {
    private Lines() {
    }

    static Pokemon create(String species, int level) {
        PokemonProperties props = new PokemonProperties();
        props.setSpecies(species);
        props.setLevel(level);
        return props.create();
    }

    static void register() {
        Game.LINES.put("spawnpokemon", (w, line) -> {
            class_3218 world = Game.server().method_30002();
            PokemonEntity entity = new PokemonEntity(world, create(w[1], 10));
            entity.method_5808(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
            world.method_8649(entity);
            Console.print("[console] Spawned " + entity.getPokemon().getSpecies().getName() + " as entity " + entity.method_5628());
        });
        Game.LINES.put("pokegive", (w, line) -> {
            class_3222 player = Game.player(w[1]);
            Pokemon pokemon = create(w[2], w.length > 3 ? Integer.parseInt(w[3]) : 10);
            PlayerExtensionsKt.party(player).add(pokemon);
            Console.print("[console] Gave " + w[1] + " a " + pokemon.getSpecies().getName() + " (level " + pokemon.getLevel() + ")");
        });
        // <name> tab /<partial command>: the server suggests completions for its last word
        Game.LINES.put("player tab", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            var dispatcher = Game.server().method_3734().getDispatcher();
            var parse = dispatcher.parse(line.substring(line.indexOf('/') + 1), player.method_5671());
            player.field_13987.method_14364(new Packets.CommandSuggestions(dispatcher.getCompletionSuggestions(parse).join().getTexts()));
        });
    }
}
