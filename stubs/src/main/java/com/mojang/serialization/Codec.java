// Stand-in for DataFixerUpper's Codec: the primitive codecs the project names. Saving stacks to
// disk is not part of the stand-in, so a codec here only carries its value type.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = () -> Boolean.class;
    Codec<String> STRING = () -> String.class;

    Class<?> valueType();
}
