// Stand-in for Minecraft's BipedEntityModel: the parts the project poses against.
package net.minecraft;

public class class_572<T extends class_1309> {
    /** head */
    public final class_630 field_3398 = new class_630();
    /** body */
    public final class_630 field_3391 = new class_630();
    /** rightArm */
    public final class_630 field_3401 = new class_630();
    /** leftArm */
    public final class_630 field_27433 = new class_630();
}
