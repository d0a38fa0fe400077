// Stand-in for Brigadier's Message: something with a plain string.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
