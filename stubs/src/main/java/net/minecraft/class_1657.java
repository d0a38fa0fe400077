// Stand-in for Minecraft's PlayerEntity: profile, inventory, sounds, messages, dropping items.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /** playerScreenHandler */
    public final class_1723 field_7498 = new class_1723(inventory);

    public class_1657(class_1937 world, GameProfile profile) {
        this(world, profile, NEXT_ID.getAndIncrement());
    }

    protected class_1657(class_1937 world, GameProfile profile, int id) {
        super(class_1299.PLAYER, world, id);
        this.profile = profile;
        setUuid(profile.getId());
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    @Override
    public String method_5820() { return profile.getName(); }

    @Override
    public class_1799 method_6047() { return inventory.getMainHandStack(); }

    @Override
    public class_1799 method_6079() { return inventory.field_7544.get(0); }

    @Override
    public class_1799 getEquippedStack(class_1304 slot) {
        return slot.armorIndex >= 0 ? inventory.armor.get(slot.armorIndex) : super.getEquippedStack(slot);
    }

    /** isCreative: players here play survival */
    public boolean method_7337() { return false; }

    /** playSoundToPlayer */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** sendMessage(text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** dropItem(stack, retainOwnership): the stack lands at the player's feet */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        // Unlike Minecraft, which throws the item from below the eyes with a velocity and pickup
        // delay and records the thrower when retainOwnership is set, this stub ignores
        // retainOwnership and spawns a still copy at the feet.
        class_1542 item = new class_1542(world, method_23317(), method_23318(), method_23321(), stack.method_7972());
        stack.setCount(0);
        world.method_8649(item);
        return item;
    }
}
