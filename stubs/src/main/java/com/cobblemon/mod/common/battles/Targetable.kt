// Stand-in for Cobblemon's Targetable.
package com.cobblemon.mod.common.battles

interface Targetable {
    fun getPNX(): String
}
