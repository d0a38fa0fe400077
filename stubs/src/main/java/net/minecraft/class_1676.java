// Stand-in for Minecraft's ProjectileEntity: an owner and what happens when it hits an entity.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public void setOwner(class_1297 owner) { this.owner = owner; }

    /** getOwner */
    public class_1297 method_24921() { return owner; }

    /** onEntityHit */
    protected void method_7454(class_3966 hit) {
    }
}
