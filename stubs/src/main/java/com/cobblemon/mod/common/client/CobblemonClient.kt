// Stand-in for Cobblemon's client start: its cooking and bait data, and its item tooltips.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.api.cooking.CookingData
import com.cobblemon.mod.common.client.tooltips.TooltipManager

object CobblemonClient {
    @JvmStatic
    fun initialize() {
        CookingData.load()
        TooltipManager.register()
    }
}
