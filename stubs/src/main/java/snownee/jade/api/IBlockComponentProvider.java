// Stand-in for Jade's IBlockComponentProvider (with IComponentProvider's and IJadeProvider's
// members): the icon and tooltip of a block Jade shows.
package snownee.jade.api;

import net.minecraft.class_2960;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;

public interface IBlockComponentProvider {
    /** The icon to show; null keeps the current one. */
    default IElement getIcon(BlockAccessor accessor, IPluginConfig config, IElement currentIcon) { return null; }

    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    class_2960 getUid();
}
