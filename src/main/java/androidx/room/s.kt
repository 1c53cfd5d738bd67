package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] holding the dispatcher that [CoroutinesRoom.execute] prefers.
 */
class s : CoroutineContext.Element {
    private var e: ContinuationInterceptor? = null

    fun b(): ContinuationInterceptor? = e

    companion object a : CoroutineContext.Key<s>

    override val key: CoroutineContext.Key<s> get() = a
}
