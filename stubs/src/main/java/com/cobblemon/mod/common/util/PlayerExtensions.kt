@file:JvmName("PlayerExtensionsKt")
// Stand-in for Cobblemon's player extension functions.
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import net.minecraft.class_3222

fun class_3222.party(): PlayerPartyStore = PlayerPartyStore.of(this)
