// Stand-in for Minecraft's Text: a plain string with a style and siblings.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
    /** literal */
    static class_5250 method_43470(String text) { return new class_5250(text, null); }

    /** empty */
    static class_5250 method_43473() { return new class_5250("", null); }

    /** translatable: resolved through the stand-in language table */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key).withArgs(args); }

    /** getContent */
    class_7417 method_10851();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** the text of this part alone (a translation resolved) */
    String ownString();

    /** copy */
    default class_5250 method_27661() {
        // A translated part becomes literal text in the copy; Minecraft's copy keeps the
        // translation key.
        class_5250 copy = new class_5250(ownString(), null);
        copy.method_10862(method_10866());
        method_10855().forEach(copy::method_10852);
        return copy;
    }

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        for (class_2561 sibling : method_10855()) sb.append(sibling.getString());
        return sb.toString();
    }
}
