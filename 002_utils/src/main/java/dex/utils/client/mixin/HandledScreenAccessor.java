/*
 * Mixin accessor on class_465 that exposes the fields field_2776, field_2800, field_2792 and
 * field_2779, with a setter for field_2779. Casting a class_465 screen to this interface reads or
 * writes those fields directly.
 */
package dex.utils.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accesses handled-screen layout fields. */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface HandledScreenAccessor {

    @Accessor("field_2776")
    int atlascore$getX();

    @Accessor("field_2800")
    int atlascore$getY();

    @Accessor("field_2792")
    int atlascore$getBackgroundWidth();

    @Accessor("field_2779")
    int atlascore$getBackgroundHeight();

    @Accessor("field_2779")
    void atlascore$setBackgroundHeight(int height);
}
