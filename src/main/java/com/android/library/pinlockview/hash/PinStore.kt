package com.android.library.pinlockview.hash

import android.content.Context

/**
 * Keeps the PIN as a hash in the library's own preferences, with the algorithm that made it, so a
 * hash stored with SHA-1 still verifies after new PINs are saved with SHA-256.
 */
object PinStore {
    private const val PREFS_NAME = "pin_lock"
    private const val KEY_HASH = "pin_hash"
    private const val KEY_ALGORITHM = "pin_hash_algorithm"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun savePin(context: Context, pin: String) {
        val algorithm = HashAlgorithm.SHA256
        prefs(context).edit()
            .putString(KEY_HASH, Hasher.hash(pin, algorithm))
            .putString(KEY_ALGORITHM, algorithm.value)
            .apply()
    }

    fun isPinSet(context: Context): Boolean = !prefs(context).getString(KEY_HASH, null).isNullOrEmpty()

    /**
     * False while no PIN is stored, so nothing verifies against an empty hash.
     */
    fun verifyPin(context: Context, pin: String): Boolean {
        val stored = prefs(context).getString(KEY_HASH, null)
        if (stored.isNullOrEmpty()) return false
        val algorithm = HashAlgorithm.fromValue(prefs(context).getString(KEY_ALGORITHM, null) ?: "")
        return Hasher.hash(pin, algorithm) == stored
    }
}
