// Stand-in for Cobblemon's IllegalActionChoiceException: a refused battle choice.
package com.cobblemon.mod.common.exception

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class IllegalActionChoiceException(val actor: BattleActor, message: String) : IllegalArgumentException(message)
