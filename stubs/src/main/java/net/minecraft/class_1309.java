// Stand-in for Minecraft's LivingEntity: head and body yaw, attributes (the scale goes out with
// the entity data as slot 100), pushable while alive.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    /** headYaw */
    public float field_6241;
    /** prevHeadYaw */
    public float field_6259;
    /** prevBodyYaw */
    public float field_6220;
    /** bodyYaw */
    public float field_6283;
    private class_1268 activeHand;
    public int itemUseTicks;
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    protected class_1309(class_1299<?> type, class_1937 world, int id) {
        super(type, world, id);
    }

    @Override
    public void method_5636(float bodyYaw) { this.field_6283 = bodyYaw; }

    /** getAttributeInstance */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        // Unlike Minecraft, which gives null for an attribute the entity lacks, this stub makes
        // any attribute on first ask.
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349(),
            () -> method_5841().set(100, attributes.get(a).method_6201())));
    }

    @Override
    public boolean method_5810() { return method_5805(); }

    /** getMainHandStack */
    public class_1799 method_6047() { return class_1799.field_8037; }

    /** getOffHandStack */
    public class_1799 method_6079() { return class_1799.field_8037; }

    /** getEquippedStack: the hands here; players add their armor */
    public class_1799 getEquippedStack(class_1304 slot) {
        return slot == class_1304.MAINHAND ? method_6047() : slot == class_1304.OFFHAND ? method_6079() : class_1799.field_8037;
    }

    /** getMainArm */
    public class_1306 method_6068() { return class_1306.field_6183; }

    /** setCurrentHand: starts using the item in that hand; null stops */
    public void setCurrentHand(class_1268 hand) {
        activeHand = hand;
        itemUseTicks = 0;
    }

    /** isUsingItem */
    public boolean method_6115() { return activeHand != null && !method_6030().method_7960(); }

    /** getActiveHand */
    public class_1268 method_6058() { return activeHand == null ? class_1268.field_5808 : activeHand; }

    /** getActiveItem */
    public class_1799 method_6030() {
        return activeHand == null ? class_1799.field_8037 : activeHand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    @Override
    public void tick() {
        if (method_6115()) itemUseTicks++;
    }
}
