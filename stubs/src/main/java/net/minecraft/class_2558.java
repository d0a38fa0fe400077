// Stand-in for Minecraft's ClickEvent.
package net.minecraft;

/**
 * Has only the run-command action.
 */
public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 getAction() { return action; }
    public String getValue() { return value; }

    public enum class_2559 {
        /** RUN_COMMAND */ field_11750
    }
}
