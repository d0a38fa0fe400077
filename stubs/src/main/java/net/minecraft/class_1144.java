// Stand-in for Minecraft's SoundManager: there is no audio; a sound played goes nowhere.
package net.minecraft;

public class class_1144 {
    /** play */
    public void method_4873(class_1113 sound) {
    }
}
