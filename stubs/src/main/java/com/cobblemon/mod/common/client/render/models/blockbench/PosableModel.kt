// Stand-in for Cobblemon's PosableModel: a species' model, with its profile scale.
package com.cobblemon.mod.common.client.render.models.blockbench

class PosableModel {
    var profileScale = 1F
}
