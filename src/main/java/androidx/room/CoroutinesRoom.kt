package androidx.room

import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

/**
 * Runs Room database work from suspending DAO methods.
 */
class CoroutinesRoom {
    companion object {
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>
        ): R {
            // Already inside an open transaction: run the callable directly.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            // Prefer the dispatcher carried by the context element, else pick one by query type.
            val context = coroutineContext[TransactionElement]?.transactionDispatcher()
                ?: if (inTransaction) db.transactionDispatcher else db.queryDispatcher
            return withContext(context) {
                callable.call()
            }
        }
    }
}
