// Stand-in for Minecraft's BossBar: name, percent, colour and style.
package net.minecraft;

/**
 * Two colours and two styles only, while Minecraft's BossBar has seven colours and five styles.
 */
public abstract class class_1259 {
    protected class_2561 name;
    protected float percent = 1f;
    protected final class_1260 color;
    protected final class_1261 style;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    /** setPercent */
    public void method_5408(float percent) { this.percent = percent; }
    /** setName */
    public void method_5413(class_2561 name) { this.name = name; }

    public class_2561 name() { return name; }
    public float percent() { return percent; }

    /** BossBar.Color */
    public enum class_1260 { field_5784, field_5786 }

    /** BossBar.Style */
    public enum class_1261 { field_5791, field_5795 }
}
