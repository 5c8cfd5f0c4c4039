/*
 * Wraps another FlowCollector and forwards every emitted value to it unchanged.
 */
package com.prilebex.sms.firebase

import kotlinx.coroutines.flow.FlowCollector

class EmitAllCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = collector.emit(value)
}
