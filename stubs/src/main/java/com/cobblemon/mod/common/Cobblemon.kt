// Stand-in for Cobblemon's main object.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.config.CobblemonConfig

object Cobblemon {
    @JvmField
    var config = CobblemonConfig()
}
