// Stand-in for DataFixerUpper's MapCodec. Saving blocks to disk is not part of the stand-in, so a
// map codec here is only a typed marker.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
