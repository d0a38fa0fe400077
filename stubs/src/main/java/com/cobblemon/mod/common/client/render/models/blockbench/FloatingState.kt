// Stand-in for Cobblemon's FloatingState: a PosableState without an entity (GUI models).
package com.cobblemon.mod.common.client.render.models.blockbench

class FloatingState : PosableState()
