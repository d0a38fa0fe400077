// Stand-in for Minecraft's IntProperty: the ints from min to max.
package net.minecraft;

import java.util.List;
import java.util.stream.IntStream;

public class class_2758 extends class_2769<Integer> {
    private final List<Integer> values;

    private class_2758(String name, int min, int max) {
        super(name);
        values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    /**
     * Skips the real range check on min and max.
     */
    public static class_2758 of(String name, int min, int max) { return new class_2758(name, min, max); }

    @Override
    public List<Integer> values() { return values; }
}
