// Stand-in for Cobblemon's NetworkPacket: sent to players through the stand-in connection, which
// prints it with its main fields.
package com.cobblemon.mod.common.api.net

import net.minecraft.class_2596

interface NetworkPacket<T : NetworkPacket<T>> : class_2596<Any>
