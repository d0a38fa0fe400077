// Stand-in for Minecraft's GameOptions: the camera perspective and the attack and use keys.
package net.minecraft;

public class class_315 {
    /** attackKey */
    public final class_304 field_1886 = new class_304("key.attack", -100, "key.categories.gameplay");
    /** useKey */
    public final class_304 field_1904 = new class_304("key.use", -99, "key.categories.gameplay");
    private class_5498 perspective = class_5498.FIRST_PERSON;

    /** getPerspective */
    public class_5498 method_31044() { return perspective; }

    /** setPerspective */
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
