// Stand-in for fabric-permissions-api's Permissions. No permission plugin is present, so a check
// falls back to the source's operator level, as the real API does then.
package me.lucko.fabric.api.permissions.v0;

import java.util.function.Predicate;
import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        return source.method_9259(defaultRequiredLevel);
    }

    public static boolean check(net.minecraft.class_1297 entity, String permission, int defaultRequiredLevel) {
        return check(entity.method_5671(), permission, defaultRequiredLevel);
    }

    public static Predicate<class_2168> require(String permission, int defaultRequiredLevel) {
        return source -> check(source, permission, defaultRequiredLevel);
    }
}
