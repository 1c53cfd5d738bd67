package androidx.room

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The database's executors as coroutine dispatchers, for [CoroutinesRoom.execute].
 */
val RoomDatabase.queryDispatcher: CoroutineDispatcher
    get() = queryExecutor.asCoroutineDispatcher()

val RoomDatabase.transactionDispatcher: CoroutineDispatcher
    get() = transactionExecutor.asCoroutineDispatcher()
