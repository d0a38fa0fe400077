/*
 * Jade client plugin, discovered through the @WailaPlugin annotation, that registers
 * PlushieJadeIconProvider as the icon provider for PlushieBlock blocks.
 */
package dex.utils.client.jade;

import dex.utils.plushie.PlushieBlock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
@Environment(EnvType.CLIENT)
public class PlushieJadePlugin implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockIcon(new PlushieJadeIconProvider(), PlushieBlock.class);
    }
}
