/*
 * Runs block on receiver once, in the same way as the intercepted variant, but as a restricted
 * continuation with no context of its own. Because label only moves forward, a third resume always
 * throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Runs [block] on [receiver] once, without a context of its own.
 */
internal class UnintercepedCoroutine(
    completion: Continuation<Any?>?,
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                // If block suspends, label stays at 1, so the later resume returns block's
                // outcome.
                block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
