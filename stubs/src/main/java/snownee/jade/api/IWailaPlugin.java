// Stand-in for Jade's IWailaPlugin.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
