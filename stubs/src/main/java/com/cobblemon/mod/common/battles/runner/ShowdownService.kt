// Stand-in for Cobblemon's ShowdownService: the battle engine's input. The stand-in prints each
// message it is sent.
package com.cobblemon.mod.common.battles.runner

import java.util.UUID
import standin.Console

interface ShowdownService {
    fun send(battleId: UUID, messages: Array<String>)

    companion object {
        @JvmStatic
        var service: ShowdownService = object : ShowdownService {
            override fun send(battleId: UUID, messages: Array<String>) {
                messages.forEach { Console.print("[showdown ${battleId.toString().substring(0, 8)}] $it") }
            }
        }
    }
}
