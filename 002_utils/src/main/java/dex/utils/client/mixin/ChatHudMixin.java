/*
 * At the start of method_44811, replaces its message argument at index 1 with the result of
 * ChatNameHover.apply(message). The rest of that method then works with the rewritten text.
 */
package dex.utils.client.mixin;

import dex.utils.client.ChatNameHover;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Rewrites incoming chat messages to reveal real names. */
@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class ChatHudMixin {

    @ModifyVariable(
        method = "method_44811",
        at = @At("HEAD"),
        argsOnly = true,
        index = 1
    )
    private class_2561 atlascore$revealRealNames(class_2561 message) {
        return ChatNameHover.apply(message);
    }
}
