/*
 * Plays two fixed UI sounds on the client, each at its own pitch. click and ding both go through
 * play, which wraps the sound holder in a UI sound instance and hands it to the client's sound
 * manager.
 */
package dex.utils.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;

/** Theme UI sounds. */
@Environment(EnvType.CLIENT)
public final class GuiSounds {

    private GuiSounds() {}

    public static void click() {
        play(class_3417.field_15015, 1.0f);
    }

    public static void ding() {
        play(class_3417.field_14793, 1.3f);
    }

    private static void play(class_6880<class_3414> sound, float pitch) {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_47978(sound, pitch));
    }
}
