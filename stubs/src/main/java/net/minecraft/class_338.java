// Stand-in for Minecraft's ChatHud: the local client's chat; each line it gets is printed as
// "[<player>] <text>" with its hover texts.
package net.minecraft;

import standin.Console;
import standin.Packets;

public class class_338 {
    /** addMessage(message) */
    public void addMessage(class_2561 message) { method_44811(message, null, null); }

    /** addMessage(message, signature, indicator) */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Signature and indicator ignored here.
        Console.print("[" + class_310.method_1551().field_1724.method_7334().getName() + "] " + Packets.chat(message));
    }
}
