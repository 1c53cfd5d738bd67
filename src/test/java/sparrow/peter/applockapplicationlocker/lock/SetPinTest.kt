/*
 * Tests SetPinActivity from the PIN keypad library. A PIN is typed, then typed again to confirm,
 * and a matching pair finishes with RESULT_OK. The PIN is kept hashed in the pin_lock preferences,
 * and PinStore checks it. Errors change the title, which returns to the enter-PIN prompt after
 * three seconds of main-looper time. Keys are pressed with the press and typePin helpers, which
 * dispatch touch-down and touch-up events to the keypad buttons.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.library.pinlockview.R
import com.android.library.pinlockview.hash.PinStore
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.freshInstall

@RunWith(RobolectricTestRunner::class)
class SetPinTest {
    @Before
    fun setUp() = freshInstall()

    // the intent SettingsFragment starts when a PIN is to be set
    private fun setPin() =
        Robolectric.buildActivity(SetPinActivity::class.java, Intent(app, SetPinActivity::class.java)).setup().get()

    /**
     * Three seconds of looper time covers the delay after which an error title resets to the
     * enter-PIN prompt.
     */
    private fun waitThreeSeconds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun samePinTwiceIsStoredHashedAndEndsOk() {
        val screen = setPin()
        screen.typePin("1234")
        assertEquals(app.getString(R.string.lockpassword_confirm_your_pin_header), screen.pinTitle)
        screen.typePin("1234")

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // All values in the pin_lock file are read, so the check does not depend on the preference
        // key name.
        val stored = app.getSharedPreferences("pin_lock", 0).all.values
        // The expected hex constant must be stored, and the plain digits must not appear among the
        // values.
        assertTrue(SHA256_1234 in stored && "1234" !in stored)
        assertTrue(PinStore.verifyPin(app, "1234"))
    }

    @Test
    fun threeDigitsAreTooShortUntilResetFourMoveOn() {
        val screen = setPin()
        screen.typePin("123")
        // Three digits are below the minimum, so OK shows the too-short title instead of moving to
        // confirm.
        assertEquals(app.getString(R.string.restr_pin_error_too_short), screen.pinTitle)
        waitThreeSeconds()
        assertEquals(app.getString(R.string.restr_pin_enter_pin), screen.pinTitle)
        screen.typePin("1234")
        assertEquals(app.getString(R.string.lockpassword_confirm_your_pin_header), screen.pinTitle)
    }

    @Test
    fun differentSecondPinStartsOver() {
        val screen = setPin()
        screen.typePin("1234")
        // A confirmation that does not match stores nothing and leaves the screen open.
        screen.typePin("1235")
        assertEquals(app.getString(R.string.lockpassword_confirm_pins_dont_match), screen.pinTitle)
        assertFalse(screen.isFinishing || PinStore.isPinSet(app))
        // After the reset the screen is back at first entry, so a new PIN must be typed twice.
        waitThreeSeconds()
        assertEquals(app.getString(R.string.restr_pin_enter_pin), screen.pinTitle)
        screen.typePin("5678")
        screen.typePin("5678")
        assertTrue(screen.isFinishing && PinStore.verifyPin(app, "5678"))
    }

    @Test
    fun backspaceDropsTheLastDigitAndTenDigitsAreTheMost() {
        val first = setPin()
        // check = false leaves 12345 entered without pressing OK.
        first.typePin("12345", check = false)
        // Backspace drops the 5, so OK submits 1234, and the next typePin confirms it.
        first.press(R.id.btn_backspace)
        first.press(R.id.btn_check)
        first.typePin("1234")
        assertTrue(PinStore.verifyPin(app, "1234"))

        val second = setPin()
        // Twelve digits are typed, yet 1234567890 is what is confirmed and stored, so digits past
        // the tenth are not taken.
        second.typePin("123456789012")
        second.typePin("1234567890")
        assertTrue(second.isFinishing && PinStore.verifyPin(app, "1234567890"))
    }

    companion object {
        /**
         * This lowercase hex string must appear among the stored preference values exactly as
         * written.
         */
        const val SHA256_1234 = "03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4"
    }
}
