// Part of the stand-in launcher: the console lines that stand for what an admin's Cobblemon,
// vanilla and economy commands would give or spawn, for a player pressing Tab in chat, and for a
// nickname mod giving a player a tab-list name.
package standin;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import java.math.BigDecimal;
import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.kyori.adventure.key.Key;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.class_9331;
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
        com.cobblemon.mod.common.CobblemonItems.register();
        Game.LINES.put("battle", (w, line) -> BattleLines.run(w));
        Game.LINES.put("player place", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            class_2338 pos = new class_2338(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            class_1799 held = player.method_6047();
            if (!(held.method_7909() instanceof class_1747 item)) throw new IllegalArgumentException("No block in hand");
            class_2680 state = item.block().method_9605(new class_1750(player));
            // The block is set wherever asked, without Minecraft's checks for a replaceable spot,
            // and the stack shrinks below even in creative mode.
            player.method_37908().setBlockState(pos, state);
            state.method_26204().method_9567(player.method_37908(), pos, state, player, held);
            held.decrement(1);
        });
        Game.LINES.put("player break", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            class_1937 world = player.method_37908();
            class_2338 pos = new class_2338(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            class_2680 state = world.blockState(pos);
            if (state == null) throw new IllegalArgumentException("No block at " + pos);
            class_2586 be = world.method_8321(pos);
            // Only PlayerBlockBreakEvents.AFTER fires and nothing drops, while Fabric fires BEFORE
            // first, whose listeners can cancel the break.
            world.setBlockState(pos, null);
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, be);
        });
        Game.LINES.put("player slot", (w, line) -> Game.player(w[0]).method_31548().field_7545 = Integer.parseInt(w[2]));
        Game.LINES.put("player use", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            class_1799 held = player.method_6047();
            if (!(held.method_7909() instanceof PokeBallItem ball)) throw new IllegalArgumentException("Nothing to use in hand");
            held.decrement(1);
            EmptyPokeBallEntity thrown = ball.throwPokeBall(player.method_37908(), player);
            thrown.hitEntity(w.length > 2 ? player.method_37908().method_8469(Integer.parseInt(w[2])) : null);
        });
        Game.LINES.put("give", (w, line) -> {
            class_3222 player = Game.player(w[1]);
            // <item id>[<component id>="<text>"], as vanilla /give takes a component (text values here)
            String[] spec = w[2].split("[\\[=\\]]");
            class_2960 id = class_2960.method_60654(spec[0]);
            if (!class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("Unknown item " + id);
            int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
            // One stack takes the whole count, while vanilla /give splits it into stacks of the
            // item's maximum size.
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), count);
            if (spec.length > 2) {
                @SuppressWarnings("unchecked")
                class_9331<String> type = (class_9331<String>) class_7923.field_49658.method_10223(class_2960.method_60654(spec[1]));
                stack.method_57379(type, spec[2].replace("\"", ""));
            }
            player.method_31548().method_7394(stack);
            Console.print("[console] Gave " + count + " [" + id + "] to " + w[1]);
        });
        Game.LINES.put("pay", (w, line) -> {
            class_3222 player = Game.player(w[1]);
            EconomyService economy = EconomyService.instance();
            Currency currency = w.length > 3 ? economy.currencies().currency(Key.key(w[3])).orElseThrow() : economy.currencies().primary();
            Account account = economy.account(currency, player.method_5667()).join();
            account.deposit(new BigDecimal(w[2]));
            Console.print("[console] Paid " + w[1] + " " + w[2] + " " + currency.key().asString() + " (balance " + account.balance() + ")");
        });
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
        // <name> sendout <slot>: the player sends out that party Pokémon (Cobblemon's send-out key), two blocks ahead
        Game.LINES.put("player sendout", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            PokemonEntity entity = new PokemonEntity(player.method_37908(), PlayerExtensionsKt.party(player).get(Integer.parseInt(w[2])));
            double yaw = Math.toRadians(player.method_36454());
            entity.method_5808(player.method_23317() - Math.sin(yaw) * 2, player.method_23318(), player.method_23321() + Math.cos(yaw) * 2, 0, 0);
            player.method_37908().method_8649(entity);
            Console.print("[console] " + w[0] + " sent out " + entity.getPokemon().getSpecies().getName() + " as entity " + entity.method_5628());
        });
        // <name> nick <nickname>: the name the tab list shows for the player
        Game.LINES.put("player nick", (w, line) -> Game.player(w[0]).playerListName = net.minecraft.class_2561.method_43470(line.split("\\s+", 3)[2]));
        // <name> tab /<partial command>: the server suggests completions for its last word
        Game.LINES.put("player tab", (w, line) -> {
            class_3222 player = Game.player(w[0]);
            var dispatcher = Game.server().method_3734().getDispatcher();
            var parse = dispatcher.parse(line.substring(line.indexOf('/') + 1), player.method_5671());
            player.field_13987.method_14364(new Packets.CommandSuggestions(dispatcher.getCompletionSuggestions(parse).join().getTexts()));
        });
    }
}
