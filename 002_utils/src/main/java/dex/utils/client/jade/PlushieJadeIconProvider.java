/*
 * Jade block-icon provider that shows a plushie block as its item form. For a PlushieBlockEntity
 * with a non-empty plushie id, getIcon builds a PlushieRegistry.ITEM stack, stores the id in
 * ItemCosmeticComponent.TYPE and returns it as an item element. For any other block entity, or a
 * missing id, it returns Jade's current icon. appendTooltip adds nothing.
 */
package dex.utils.client.jade;

import dex.utils.item.ItemCosmeticComponent;
import dex.utils.plushie.PlushieBlockEntity;
import dex.utils.plushie.PlushieRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

@Environment(EnvType.CLIENT)
public class PlushieJadeIconProvider implements IBlockComponentProvider {

    private static final class_2960 UID = class_2960.method_60655("atlascore", "plushie_icon");

    @Override
    public IElement getIcon(BlockAccessor accessor, IPluginConfig config, IElement currentIcon) {
        if (!(accessor.getBlockEntity() instanceof PlushieBlockEntity be)) return currentIcon;
        String id = be.getPlushieId();
        // Without an id there is no variant to show, so the default icon stays.
        if (id == null || id.isEmpty()) return currentIcon;

        class_1799 stack = new class_1799(PlushieRegistry.ITEM);
        stack.method_57379(ItemCosmeticComponent.TYPE, id);
        return IElementHelper.get().item(stack);
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
    }

    @Override
    public class_2960 getUid() {
        return UID;
    }
}
