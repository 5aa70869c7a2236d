/*
 * Wraps a suspending lambda and its receiver as a continuation that carries its own context, so it
 * can be started and resumed like an ordinary suspend function. Each resume moves label forward
 * once: from 0 to 1, then from 1 to 2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Runs [block] on [receiver] once, within the given [CoroutineContext].
 */
internal class InterceptedCoroutine(
    completion: Continuation<Any?>?,
    context: CoroutineContext,
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?
) : ContinuationImpl(completion, context) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                // If the first resume carries a failure, it throws here and block never runs.
                result.throwOnFailure()
                block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                // This is reached only after block suspended; the resumed value becomes the
                // result, or its exception is rethrown.
                result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }

    override fun releaseIntercepted() {
        // Only the base class holds the continuation that intercepted() made, so it releases it.
        super.releaseIntercepted()
    }
}
