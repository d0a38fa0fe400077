// Stand-in for Minecraft's PlayerScreenHandler.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        // No slots here, unlike Minecraft's crafting, armor and inventory slots.
        super(inventory, inventory.player);
    }
}
