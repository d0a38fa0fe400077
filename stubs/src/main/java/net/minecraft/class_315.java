// Stand-in for Minecraft's GameOptions: the camera perspective and the key bindings the game
// reads (attack and use on the mouse, the inventory on E).
package net.minecraft;

public class class_315 {
    private class_5498 perspective = class_5498.FIRST_PERSON;
    /** attackKey */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    /** useKey */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    public final class_304 inventoryKey = new class_304("key.inventory", class_3675.class_307.field_1668, 69, "key.categories.inventory");

    /** getPerspective */
    public class_5498 method_31044() { return perspective; }

    /** setPerspective */
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
