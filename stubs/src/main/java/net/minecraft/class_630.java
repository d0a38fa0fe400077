// Stand-in for Minecraft's ModelPart: a part's pivot, rotation and scale.
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    /** pivotX */
    public float field_3657;
    /** pivotY */
    public float field_3656;
    /** pivotZ */
    public float field_3655;
    /** pitch */
    public float field_3654;
    /** yaw */
    public float field_3675;
    /** roll */
    public float field_3674;
    /** xScale */
    public float field_37938 = 1;
    /** yScale */
    public float field_37939 = 1;
    /** zScale */
    public float field_37940 = 1;

    /** rotate: moves the matrices to the part's pivot, rotation and scale */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) matrices.method_22905(field_37938, field_37939, field_37940);
    }
}
