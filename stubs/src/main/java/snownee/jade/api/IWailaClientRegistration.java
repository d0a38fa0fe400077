// Stand-in for Jade's IWailaClientRegistration.
package snownee.jade.api;

import net.minecraft.class_2248;

public interface IWailaClientRegistration {
    void registerBlockIcon(IBlockComponentProvider provider, Class<? extends class_2248> blockClass);
}
