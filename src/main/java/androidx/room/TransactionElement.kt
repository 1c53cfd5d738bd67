/*
 * Carries a nullable continuation interceptor inside a coroutine context, so code holding only the
 * context can find it with context[TransactionElement].
 */
package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] holding the dispatcher that [CoroutinesRoom.execute] prefers.
 */
class TransactionElement : CoroutineContext.Element {
    private var transactionDispatcher: ContinuationInterceptor? = null

    fun transactionDispatcher(): ContinuationInterceptor? = transactionDispatcher

    companion object Key : CoroutineContext.Key<TransactionElement>

    /**
     * Returning the companion makes each context hold at most one such element.
     */
    override val key: CoroutineContext.Key<TransactionElement> get() = Key
}
