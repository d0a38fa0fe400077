// Stand-in for Cobblemon's config: the values the project reads.
package com.cobblemon.mod.common.config

class CobblemonConfig {
    var defaultFleeDistance: Float = 32f
}
