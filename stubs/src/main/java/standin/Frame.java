// Part of the stand-in launcher: the local client's world and what it draws. The client's world
// takes the blocks and the entities its player's connection announces (other players as client
// players, any other entity as itself); `frame` draws one world frame and prints what each entity,
// block entity, the block outline, the hands, the particles and Jade's icon drew, then the screen.
// Also the lines look, say, open (a chest or a cooking pot) and the use of
// worn, blocking and spear items.
package standin;

import com.cobblemon.mod.common.block.campfirepot.CookingPotMenu;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.cookingpot.CookingPotScreen;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1685;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_476;
import net.minecraft.class_5498;
import net.minecraft.class_5616;
import net.minecraft.class_638;
import net.minecraft.class_727;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_827;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

public final class Frame {
    /**
     * Every draw here uses this packed full-bright light, where Minecraft passes the light level
     * at the drawn position.
     */
    private static final int LIGHT = 0xF000F0;
    /** Jade's icon providers, by the block class they serve. */
    private static final List<Map.Entry<IBlockComponentProvider, Class<?>>> ICONS = new ArrayList<>();
    static final IWailaClientRegistration JADE = (provider, block) -> ICONS.add(Map.entry(provider, block));
    /** The server player each client copy of another player stands for. */
    private static final Map<Integer, class_3222> SOURCES = new HashMap<>();
    private static final List<class_727> PARTICLES = new ArrayList<>();
    private static final PokemonRenderer POKEMON = new PokemonRenderer();

    private Frame() {
    }

    /** The server opens a menu for a player. */
    record OpenScreen(String menu, class_2561 title) implements class_2596<Object> {
        @Override
        public String toString() { return "open_screen " + menu + " \"" + title.getString() + "\""; }
    }

    static void register() {
        CobblemonClient.initialize();
        var clientPacket = Connection.clientPacket;
        Connection.clientPacket = (p, packet) -> {
            clientPacket.accept(p, packet);
            if (local() == p) receive(p, packet);
        };
        Connection.clientChat = (p, message) -> {
            if (local() != p) return false;
            class_310.method_1551().chatHud.addMessage(message);
            return true;
        };
        Game.AFTER_TICK.add(() -> PARTICLES.removeIf(particle -> ++particle.age >= particle.maxAge));
        Game.LINES.put("frame", (w, line) -> frame());
        Game.LINES.put("open", (w, line) -> {
            String title = w[2].equals("chest") ? line.substring(line.indexOf("chest") + 5).trim() : "Cooking Pot";
            Connection.toClient(Game.player(w[1]), new OpenScreen(w[2].equals("chest") ? "generic_9x3" : w[2], class_2561.method_43470(title)));
        });
        Game.LINES.put("player look", (w, line) -> {
            class_3222 p = Game.player(w[0]);
            double dx = Double.parseDouble(w[2]) - p.method_23317(), dy = Double.parseDouble(w[3]) - p.method_23318() - 1.62;
            double dz = Double.parseDouble(w[4]) - p.method_23321();
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            p.method_36456(yaw);
            p.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            p.field_6241 = p.field_6283 = yaw;
        });
        Game.LINES.put("player say", (w, line) -> {
            class_3222 p = Game.player(w[0]);
            // The name comes from the tab-list name, falling back to the typed name, while vanilla
            // chat shows the player's display name, which a tab-list name does not change.
            class_2561 name = p.playerListName != null ? p.playerListName.method_27661() : class_2561.method_43470(w[0]);
            class_2561 message = class_2561.method_43473().method_10852(class_2561.method_43470("<")).method_10852(name)
                .method_10852(class_2561.method_43470("> ")).method_10852(class_2561.method_43470(line.substring(line.indexOf(" say ") + 5)));
            for (class_3222 to : Game.server().method_3760().method_14571()) to.method_7353(message, false);
        });
        Game.LineHandler use = Game.LINES.get("player use");
        Game.LINES.put("player use", (w, line) -> {
            class_3222 p = Game.player(w[0]);
            class_1799 held = p.method_6047();
            if (held.method_7909().slot() != null) {
                int i = held.method_7909().slot().armorIndex;
                p.method_31548().field_7547.set(p.method_31548().field_7545, p.method_31548().armor.get(i));
                p.method_31548().armor.set(i, held);
            } else if (p.method_6115()) {
                if (held.method_7976() == class_1839.field_8951 && p.itemUseTicks >= 10) throwSpear(p, held);
                p.setCurrentHand(null);
            } else if (held.method_7976() != class_1839.NONE) {
                p.setCurrentHand(class_1268.field_5808);
            } else {
                use.run(w, line);
            }
        });
    }

    /** The held spear leaves the hand as a thrown trident, from the eyes along the look. */
    private static void throwSpear(class_3222 p, class_1799 held) {
        class_1685 trident = new class_1685(class_1299.TRIDENT, p.method_37908(), held);
        double yaw = Math.toRadians(p.method_36454()), pitch = Math.toRadians(p.method_36455());
        trident.method_5808(p.method_23317() - Math.sin(yaw) * Math.cos(pitch), p.method_23318() + 1.62 - Math.sin(pitch),
            p.method_23321() + Math.cos(yaw) * Math.cos(pitch), p.method_36454(), p.method_36455());
        trident.setOwner(p);
        held.decrement(1);
        p.method_37908().method_8649(trident);
    }

    private static class_3222 local() {
        class_746 self = class_310.method_1551().field_1724;
        if (self == null) return null;
        class_3222 p = Game.server().method_3760().method_14566(self.method_7334().getName());
        return p != null && p.method_5628() == self.method_5628() ? p : null;
    }

    /** A packet for the local player, as its client takes it. */
    private static void receive(class_3222 p, class_2596<?> packet) {
        class_310 mc = class_310.method_1551();
        class_638 world = (class_638) mc.field_1724.method_37908();
        if (packet instanceof Packets.EntitySpawn spawn) {
            class_1297 e = spawn.entity();
            if (e instanceof class_3222 other) {
                SOURCES.put(other.method_5628(), other);
                e = new class_742(world, other.method_7334(), other.method_5628());
            }
            world.addEntity(e);
        } else if (packet instanceof Packets.EntitiesDestroy destroy && world.method_8469(destroy.id()) != null) {
            world.removeEntity(world.method_8469(destroy.id()));
            SOURCES.remove(destroy.id());
        } else if (packet instanceof Packets.BlockUpdate update) {
            class_2680 old = world.blockState(update.pos());
            if (old == update.state()) return;
            world.setBlockState(update.pos(), update.state());
            if (update.state() == null) breakParticles(world, update.pos(), old);
        } else if (packet instanceof class_2622 data && world.method_8321(data.pos()) != null) {
            world.method_8321(data.pos()).read(data.nbt(), null);
        } else if (packet instanceof OpenScreen open) {
            sync(mc.field_1724, p);
            class_437 screen;
            if (open.menu().equals("cooking_pot")) {
                screen = new CookingPotScreen(new CookingPotMenu(mc.field_1724.method_31548()), mc.field_1724.method_31548(), open.title());
            } else {
                // The client chest starts as 27 empty stacks and gets no contents from the server,
                // so this screen shows an empty chest, unlike Minecraft, which sends the
                // container's contents with the menu.
                class_2371<class_1799> stacks = class_2371.method_10213(27, class_1799.field_8037);
                class_1263 chest = new class_1263() {
                    public int method_5439() { return 27; }
                    public class_1799 method_5438(int slot) { return stacks.get(slot); }
                    public void method_5447(int slot, class_1799 stack) { stacks.set(slot, stack); }
                };
                screen = new class_476(new class_1707(mc.field_1724.method_31548(), chest, 3), mc.field_1724.method_31548(), open.title());
            }
            mc.method_1507(screen);
        }
    }

    /** The break's particles: block dust from eight spots in the block. */
    private static void breakParticles(class_638 world, class_2338 pos, class_2680 state) {
        // Eight particles at rest on a 2×2×2 grid, where Minecraft breaking a full block spawns a
        // 4×4×4 grid moving outward.
        for (int i = 0; i < 8; i++) {
            PARTICLES.add(new class_727(world, pos.method_10263() + 0.25 + (i & 1) * 0.5, pos.method_10264() + 0.25 + (i >> 1 & 1) * 0.5,
                pos.method_10260() + 0.25 + (i >> 2) * 0.5, 0, 0, 0, state, pos));
        }
    }

    /** A client copy takes its server entity's place, look, equipment and use of an item. */
    private static void sync(class_742 copy, class_3222 source) {
        copy.method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(), source.method_36455());
        copy.field_6241 = source.field_6241;
        copy.field_6283 = source.field_6283;
        copy.method_5648(source.method_5767());
        var from = source.method_31548();
        var to = copy.method_31548();
        for (int i = 0; i < 36; i++) to.field_7547.set(i, from.field_7547.get(i).method_7972());
        for (int i = 0; i < 4; i++) to.armor.set(i, from.armor.get(i).method_7972());
        to.field_7544.set(0, from.field_7544.get(0).method_7972());
        to.field_7545 = from.field_7545;
        copy.setCurrentHand(source.method_6115() ? source.method_6058() : null);
        copy.itemUseTicks = source.itemUseTicks;
    }

    private static void print(String what, class_4597.class_4598 vertices) {
        List<String> drawn = vertices.take();
        Console.print("[frame] " + what + ": " + (drawn.isEmpty() ? "nothing" : String.join("; ", drawn)));
    }

    private static void frame() throws Exception {
        class_310 mc = class_310.method_1551();
        class_746 self = mc.field_1724;
        if (self == null) throw new IllegalStateException("The local client is not in a world");
        sync(self, local());
        class_638 world = (class_638) self.method_37908();
        var dispatcher = mc.method_1561();
        dispatcher.register(PokemonEntity.class, POKEMON);
        boolean firstPerson = mc.field_1690.method_31044() == class_5498.FIRST_PERSON;
        for (class_1297 e : world.entities()) {
            if (e instanceof class_742 copy && SOURCES.containsKey(e.method_5628())) sync(copy, SOURCES.get(e.method_5628()));
            if (e == self && firstPerson) continue;
            class_4597.class_4598 vertices = new class_4597.class_4598();
            // Entities are drawn at world coordinates with partial tick 1, while Minecraft
            // subtracts the camera position and interpolates between ticks.
            dispatcher.method_3954(e, e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), 1, new class_4587(), vertices, LIGHT);
            print(e instanceof class_1657 player ? player.method_7334().getName() : e.toString(), vertices);
        }
        for (class_2586 be : world.blockEntities()) {
            class_827<class_2586> renderer = class_5616.renderer(be.getType());
            if (renderer == null) continue;
            class_4597.class_4598 vertices = new class_4597.class_4598();
            class_4587 matrices = new class_4587();
            class_2338 pos = be.method_11016();
            matrices.method_22904(pos.method_10263(), pos.method_10264(), pos.method_10260());
            renderer.method_3569(be, 1, matrices, vertices, LIGHT, class_4608.field_21444);
            print(be.method_11010().method_26204() + " at " + pos, vertices);
        }
        class_2338 target = crosshair(world, self);
        if (target != null) outline(world, target, self);
        if (firstPerson) {
            class_4597.class_4598 vertices = new class_4597.class_4598();
            mc.heldItemRenderer.renderItem(1, new class_4587(), vertices, self, LIGHT);
            print("hands", vertices);
        }
        for (class_727 particle : PARTICLES) Console.print("[frame] particle " + particle);
        if (target != null) jadeIcon(world, target);
        Game.LINES.get("screen").run(new String[] {"screen"}, "screen");
    }

    /** The block the crosshair is on: the first outline shape along the look, within reach (4.5). */
    private static class_2338 crosshair(class_638 world, class_746 self) {
        double yaw = Math.toRadians(self.method_36454()), pitch = Math.toRadians(self.method_36455());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        // The look is stepped every 0.05 blocks and tested against one box of the shape, so thin
        // shapes can be missed, unlike Minecraft's exact ray trace against the whole outline
        // shape.
        for (double d = 0; d <= 4.5; d += 0.05) {
            double x = self.method_23317() + dx * d, y = self.method_23318() + 1.62 + dy * d, z = self.method_23321() + dz * d;
            class_2338 pos = new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            class_2680 state = world.blockState(pos);
            class_238 box = state == null ? null : state.getOutlineShape(world, pos).box();
            if (box != null && box.intersects(new class_238(x - pos.method_10263(), y - pos.method_10264(), z - pos.method_10260(),
                x - pos.method_10263(), y - pos.method_10264(), z - pos.method_10260()).method_1014(1e-4))) {
                return pos;
            }
        }
        return null;
    }

    /** The block outline: the event's listeners, else the outline shape's edges. */
    private static void outline(class_638 world, class_2338 pos, class_746 self) {
        class_4597.class_4598 vertices = new class_4597.class_4598();
        class_4587 matrices = new class_4587();
        class_2680 state = world.blockState(pos);
        WorldRenderContext context = new WorldRenderContext() {
            public class_638 world() { return world; }
            public class_4587 matrixStack() { return matrices; }
            public class_4597 consumers() { return vertices; }
        };
        double eyeY = self.method_23318() + 1.62;
        WorldRenderContext.BlockOutlineContext outline = new WorldRenderContext.BlockOutlineContext() {
            public class_2680 blockState() { return state; }
            public class_2338 blockPos() { return pos; }
            public double cameraX() { return self.method_23317(); }
            public double cameraY() { return eyeY; }
            public double cameraZ() { return self.method_23321(); }
        };
        // Only BLOCK_OUTLINE fires here, while Fabric first fires BEFORE_BLOCK_OUTLINE, whose
        // listeners can skip the outline.
        if (WorldRenderEvents.BLOCK_OUTLINE.invoker().onBlockOutline(context, outline)) {
            class_238 b = state.getOutlineShape(world, pos).box();
            double x = pos.method_10263() - self.method_23317(), y = pos.method_10264() - eyeY, z = pos.method_10260() - self.method_23321();
            // Only the shape's one box is drawn, while Minecraft draws every edge of the outline
            // shape.
            class_761.method_22980(matrices, vertices.getBuffer(class_1921.method_23594()), x + b.minX, y + b.minY, z + b.minZ,
                x + b.maxX, y + b.maxY, z + b.maxZ, 0, 0, 0, 0.4f);
        }
        print("outline " + state.method_26204() + " at " + pos, vertices);
    }

    /** Jade's icon for the block: its pick stack, then each icon provider for the block's class. */
    private static void jadeIcon(class_638 world, class_2338 pos) {
        class_2680 state = world.blockState(pos);
        class_2248 block = state.method_26204();
        class_1799 pick = block.method_9574(world, pos, state);
        IElement icon = IElementHelper.get().item(pick);
        for (Map.Entry<IBlockComponentProvider, Class<?>> entry : ICONS) {
            if (!entry.getValue().isInstance(block)) continue;
            // Providers get a block-entity supplier and an empty config in place of the block
            // accessor Jade passes.
            IElement next = entry.getKey().getIcon(() -> world.method_8321(pos), new snownee.jade.api.config.IPluginConfig() { }, icon);
            if (next != null) icon = next;
        }
        class_332 context = new class_332(class_310.WIDTH, class_310.HEIGHT);
        icon.render(context, 0, 0, 16, 16);
        context.drawn.forEach(d -> Console.print("[frame] jade icon " + d));
    }
}
