// Stand-in for Jade's ITooltip.
package snownee.jade.api;

public interface ITooltip {
}
