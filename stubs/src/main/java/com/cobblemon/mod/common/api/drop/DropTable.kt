// Stand-in for Cobblemon's DropTable: what an entity drops (the stand-in drops nothing).
package com.cobblemon.mod.common.api.drop

class DropTable
