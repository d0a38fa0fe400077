// Stand-in for Minecraft's MutableText.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    /** The language table translatable texts are read from (the stand-in's lang loader fills it). */
    public static final java.util.Map<String, String> LANGUAGE = new java.util.concurrent.ConcurrentHashMap<>();

    private final String literal;
    private final String key;
    private Object[] args = new Object[0];
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    @Override
    public String ownString() {
        if (literal != null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        // String.format throws on a malformed entry or a missing argument, whereas the game's
        // translatable text shows the raw translation instead.
        return String.format(LANGUAGE.getOrDefault(key, key), shown);
    }

    class_5250 withArgs(Object[] args) {
        this.args = args;
        return this;
    }

    /** of(content) */
    public static class_5250 method_43477(class_7417 content) {
        // Content that is neither translatable nor literal fails this cast, whereas the game's
        // MutableText.of takes any content.
        return content instanceof class_2588 t ? new class_5250(null, t.method_11022()).withArgs(t.args()) : new class_5250(((class_7417.Literal) content).text(), null);
    }

    @Override
    public class_7417 method_10851() { return key != null ? new class_2588(key, args) : new class_7417.Literal(literal); }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public List<class_2561> method_10855() { return siblings; }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    /** formatted(...) */
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    /** fillStyle: this style's unset parts taken from the given one */
    public class_5250 method_27696(class_2583 fill) {
        style = style.withParent(fill);
        return this;
    }

    /** styled */
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public String toString() { return getString(); }
}
