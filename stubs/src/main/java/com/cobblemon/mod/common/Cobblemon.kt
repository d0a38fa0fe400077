// Stand-in for Cobblemon's main object.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.storage.PokemonStoreManager
import com.cobblemon.mod.common.config.CobblemonConfig

object Cobblemon {
    @JvmField
    var config = CobblemonConfig()

    @JvmField
    var storage = PokemonStoreManager()
}
