// Stand-in for Minecraft's Session: the signed-in user of the local client.
package net.minecraft;

import java.util.UUID;

public class class_320 {
    private final UUID uuid;

    public class_320(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUuidOrNull */
    public UUID method_44717() { return uuid; }
}
