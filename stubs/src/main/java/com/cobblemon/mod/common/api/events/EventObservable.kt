// Stand-in for Cobblemon's event observable: handlers by priority.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Priority

class EventObservable<T> {
    private val handlers = mutableListOf<Pair<Priority, (T) -> Unit>>()

    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        handlers += priority to handler
        handlers.sortBy { it.first.ordinal }
    }

    fun emit(event: T) {
        handlers.toList().forEach { it.second(event) }
    }
}
