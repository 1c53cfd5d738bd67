/*
 * Runs a two-entry PIN setup: the user enters a PIN, then enters it again, and a matching pair is
 * saved through PinStore before the activity finishes with RESULT_OK. PinLockView calls back into
 * onCheck and onPinStart. Every step change goes through applyStep, which records currentStep,
 * shows the step's title and clears the digits. The two error steps post resetAction to return to
 * SetPin after three seconds, and typing again through onPinStart can leave them sooner.
 */
package com.android.library.pinlockview

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import com.android.library.pinlockview.hash.PinStore
import com.android.library.pinlockview.view.PinLockView

abstract class BaseSetPinActivity : AppCompatActivity(), PinLockView.PinLockListener {

    private var currentStep: PinStep? = null
    /**
     * Holds the first entry between the SetPin and Confirm steps, and is cleared when the
     * confirmation differs.
     */
    private var firstPin: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)
        findViewById<PinLockView>(R.id.pin_lock).listener = this
        applyStep(PinStep.SetPin)
    }

    /**
     * Runs from the delayed post; the step check makes it do nothing if the user has already left
     * the error step.
     */
    private val resetAction: () -> Unit = {
        if (currentStep == PinStep.SetPinTooShort || currentStep == PinStep.ConfirmNotMatch) {
            applyStep(PinStep.SetPin)
        }
    }

    /**
     * Set the icon and derive the background color from it
     * @param drawable icon drawable
     */
    fun setIconAndBackground(drawable: Drawable?) {
        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
        if (drawable == null) {
            window.decorView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.default_background)
            )
        } else {
            val bitmap = drawable.toBitmap()
            Palette.from(bitmap).generate {
                window.decorView.setBackgroundColor(
                    it?.getVibrantColor(Color.GREEN) ?: ContextCompat.getColor(this, R.color.default_background)
                )
            }
        }
    }

    override fun onCheck() {
        when (currentStep) {
            // A PIN of fewer than 4 digits, say 3, is rejected and not kept.
            PinStep.SetPin -> if (findViewById<PinLockView>(R.id.pin_lock).getSize() < 4) {
                applyStep(PinStep.SetPinTooShort)
            } else {
                firstPin = findViewById<PinLockView>(R.id.pin_lock).getCurrentPin()
                applyStep(PinStep.Confirm)
            }
            PinStep.Confirm -> if (findViewById<PinLockView>(R.id.pin_lock).getCurrentPin() == firstPin) {
                PinStore.savePin(this, firstPin)
                setResult(RESULT_OK)
                finish()
            } else {
                // A mismatch drops the first entry, so the user starts over with a new PIN rather
                // than retrying the confirmation.
                firstPin = ""
                applyStep(PinStep.ConfirmNotMatch)
            }
            else -> { }
        }
    }

    override fun onPinStart() {
        if (currentStep == PinStep.SetPinTooShort || currentStep == PinStep.ConfirmNotMatch) {
            // Unlike applyStep, only the step and title change here and the entered digits are not
            // cleared; the pending resetAction then finds SetPin and does nothing.
            currentStep = PinStep.SetPin
            findViewById<PinLockView>(R.id.pin_lock).titleString =
                resources.getString(PinStep.SetPin.messageRes)

        }
    }

    private fun applyStep(step: PinStep) {
        currentStep = step
        findViewById<PinLockView>(R.id.pin_lock).showTitle(resources.getString(step.messageRes))
        findViewById<PinLockView>(R.id.pin_lock).clearPin()
        when (step) {
            PinStep.SetPin -> { }
            PinStep.Confirm -> { }
            PinStep.SetPinTooShort, PinStep.ConfirmNotMatch -> {
                val frameLayout = findViewById<FrameLayout>(R.id.pin_lock)
                frameLayout.postDelayed(resetAction, 3_000L)
            }
        }
    }

    enum class PinStep(val messageRes: Int) {
        SetPin(R.string.restr_pin_enter_pin),
        Confirm(R.string.lockpassword_confirm_your_pin_header),
        SetPinTooShort(R.string.restr_pin_error_too_short),
        ConfirmNotMatch(R.string.lockpassword_confirm_pins_dont_match)
    }
}
