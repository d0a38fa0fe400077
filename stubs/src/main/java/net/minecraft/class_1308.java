// Stand-in for Minecraft's MobEntity: persistence and the AI switch.
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean persistent;
    private boolean aiDisabled;

    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** setPersistent */
    public void method_5971() { persistent = true; }
    public boolean isPersistent() { return persistent; }
    /** setAiDisabled */
    public void method_5977(boolean disabled) { aiDisabled = disabled; }
    public boolean isAiDisabled() { return aiDisabled; }
}
