/*
 * Checks Hasher's hex output for each algorithm and that PinStore verifies only the PIN it saved,
 * under Robolectric so that a real application context backs the preferences.
 */
package com.android.library.pinlockview.hash

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PinStoreTest {
    @Test
    fun eachAlgorithmGivesTheDigestsHex() {
        assertEquals("7110eda4d09e062aa5e4a390b0a572ac0d2c0220", Hasher.hash("1234", HashAlgorithm.SHA1))
        assertEquals(
            "03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4",
            Hasher.hash("1234", HashAlgorithm.SHA256),
        )
    }

    @Test
    fun aWrongPinNeverVerifies() {
        val context = RuntimeEnvironment.getApplication()
        // Before any save, both an empty and a real PIN must fail, because no hash is stored yet.
        assertFalse(PinStore.verifyPin(context, "") || PinStore.verifyPin(context, "1234"))
        PinStore.savePin(context, "1234")
        assertTrue(PinStore.verifyPin(context, "1234"))
        // A prefix, a reordering, a longer PIN and the empty string all fail, and the message
        // names the input that did.
        for (wrong in listOf("", "123", "4321", "12345")) assertFalse(wrong, PinStore.verifyPin(context, wrong))
    }
}
