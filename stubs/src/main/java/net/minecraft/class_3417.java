// Stand-in for Minecraft's SoundEvents: the sounds the project plays.
package net.minecraft;

public final class class_3417 {
    /** a note-block sound (pling) */
    public static final class_6880<class_3414> field_14622 = class_6880.of(sound("block.note_block.pling"));
    /** a note-block sound (bell) */
    public static final class_6880<class_3414> field_14793 = class_6880.of(sound("block.note_block.bell"));
    /** UI_BUTTON_CLICK */
    public static final class_6880<class_3414> field_15015 = class_6880.of(sound("ui.button.click"));
    /** a plain sound event (challenge complete) */
    public static final class_3414 field_15195 = sound("ui.toast.challenge_complete");

    private static class_3414 sound(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }

    private class_3417() {
    }
}
