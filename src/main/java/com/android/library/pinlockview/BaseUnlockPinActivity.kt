/*
 * Asks for the stored PIN, with fingerprint as an alternative, and finishes with RESULT_OK when
 * either one succeeds. PIN entries reach onCheck from PinLockView and are checked with
 * PinStore.verifyPin. A wrong entry calls the onAuthFailed hook, switches to the PinWrong step and
 * posts wrongPinAction to return to Confirm after three seconds, unless onPinStart has already
 * done so. Fingerprint listening starts in onResume and stops in onPause, and its results come
 * back through FingerprintCallback, which holds the activity weakly. Subclasses can override
 * finishWithResult and onAuthFailed and attach a settings button listener.
 */
package com.android.library.pinlockview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import com.android.library.pinlockview.fingerprint.FingerprintAuthHandler
import com.android.library.pinlockview.hash.PinStore
import com.android.library.pinlockview.view.PinLockView
import java.lang.ref.WeakReference

abstract class BaseUnlockPinActivity : AppCompatActivity(), PinLockView.PinLockListener {
    private var fingerprintManager: FingerprintManager? = null
    private var fingerprintHelper: FingerprintAuthHandler? = null
    private var currentStep: UnlockStep? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_pin)
        findViewById<PinLockView>(R.id.pin_lock).setTitleVisible(true)
        findViewById<PinLockView>(R.id.pin_lock).listener = this
        applyStep(UnlockStep.Confirm)
    }

    override fun onPause() {
        super.onPause()
        // Paired with initFingerprint in onResume, so the sensor is only listened to while the
        // screen is in front.
        fingerprintHelper?.stopListening()
    }

    override fun onResume() {
        super.onResume()
        initFingerprint()
    }

    private fun initFingerprint(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each resume asks for the service again and builds a new handler, replacing the one
            // stopped in onPause.
            fingerprintManager = application.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?

            // Without the system service there is nothing to listen to.
            if (fingerprintManager == null) {
                return
            }

            // Fingerprint authentication via iv_fingerprint
            val imageView: WeakReference<ImageView> = WeakReference(findViewById<ImageView>(R.id.iv_fingerprint))
            val fingerprintCallback = FingerprintCallback(this)
            fingerprintHelper = FingerprintAuthHandler(
                fingerprintManager!!,
                imageView,
                fingerprintCallback
            )
            try {
                // Listening starts only when sensor hardware is present and the handler's
                // isAvailable check passes; otherwise the icon is left as it is.
                if (fingerprintManager!!.isHardwareDetected) {
                    if (fingerprintHelper!!.isAvailable()) {
                        fingerprintHelper!!.startListening()
                    }
                }
            } catch (e: SecurityException) {
                // A SecurityException or NullPointerException while checking or starting the
                // sensor hides the fingerprint icon instead of ending the screen.
                findViewById<ImageView>(R.id.iv_fingerprint).visibility = View.GONE
            } catch (npe: NullPointerException) {
                findViewById<ImageView>(R.id.iv_fingerprint).visibility = View.GONE
            }
        } else {
            // Before API 23 (M) there is no FingerprintManager, so the icon is hidden.
            findViewById<ImageView>(R.id.iv_fingerprint).visibility = View.GONE
        }
    }

    /**
     * Called both for a correct PIN and for a fingerprint success, so overriding it changes what
     * happens on every unlock.
     */
    open fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Hook called after each wrong PIN and each unrecognized fingerprint; it does nothing by
     * default.
     */
    open fun onAuthFailed() { }


    fun setSettingsClickListener(onClickListener: View.OnClickListener?) {
        findViewById<ImageButton>(R.id.btn_settings).setOnClickListener(onClickListener)
    }

    /**
     * Set the icon and derive the background color from it
     * @param drawable icon drawable
     */
    fun setIconAndBackground(drawable: Drawable?) {
        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
        if (drawable == null) {
            window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.default_background))
        } else {
            val bitmap = drawable.toBitmap()
            // Palette computes the swatches asynchronously. If it yields no palette the default
            // color is used, and an image with no vibrant swatch gets green.
            Palette.from(bitmap).generate {
                window.decorView.setBackgroundColor(
                    it?.getVibrantColor(Color.GREEN) ?: ContextCompat.getColor(this, R.color.default_background)
                )
            }
        }
    }

    override fun onCheck() {
        when (currentStep) {
            BaseUnlockPinActivity.UnlockStep.Confirm -> if (PinStore.verifyPin(
                    this,
                    findViewById<PinLockView>(R.id.pin_lock).getCurrentPin()
                )
            ) {
                finishWithResult()
            } else {
                onAuthFailed()
                applyStep(UnlockStep.PinWrong)
            }
            else -> { }
        }
    }

    override fun onPinStart() {
        // Typing again leaves the PinWrong title right away; the pending wrongPinAction then sees
        // Confirm and does nothing.
        currentStep = UnlockStep.Confirm
        findViewById<PinLockView>(R.id.pin_lock).titleString = resources.getString(UnlockStep.Confirm.messageRes)
    }


    /**
     * Forwards fingerprint results to the activity without keeping it alive.
     */
    private class FingerprintCallback internal constructor(activity: BaseUnlockPinActivity) :
        FingerprintAuthHandler.FingerprintListener {

        /**
         * Held weakly so a late fingerprint result cannot keep a finished activity in memory; a
         * cleared reference turns every callback into a no-op.
         */
        private val weakActivity: WeakReference<BaseUnlockPinActivity>

        /**
         * Constructor. Takes a reference to the activity
         * @param activity Activity
         */
        init {
            weakActivity = WeakReference(activity)
        }

        override fun onSuccess() {
            val activity = weakActivity.get()
            activity?.finishWithResult()
        }

        override fun onFailure() { // show a toast and report the failed attempt
            val activity = weakActivity.get()
            activity?.let {
                Toast.makeText(it, R.string.biometric_not_recognized, Toast.LENGTH_SHORT).show()
                it.onAuthFailed()
            }
        }

        override fun onRetry() { // do nothing
        }
    }

    private val wrongPinAction: () -> Unit = {
        if (currentStep == UnlockStep.PinWrong) {
            applyStep(UnlockStep.Confirm)
        }
    }


    private fun applyStep(step: UnlockStep) {
        currentStep = step
        // The wrong PIN is cleared at once, so the user sees only the error title during the three
        // seconds.
        findViewById<PinLockView>(R.id.pin_lock).clearPin()
        findViewById<PinLockView>(R.id.pin_lock).showTitle(resources.getString(step.messageRes))
        when (step) {
            UnlockStep.Confirm -> { }
            UnlockStep.PinWrong -> {
                val frameLayout = findViewById<FrameLayout>(R.id.pin_lock)
                frameLayout.postDelayed(wrongPinAction, 3_000L)
            }
        }
    }

    enum class UnlockStep(val messageRes: Int) {
        Confirm(R.string.restr_pin_enter_pin),
        PinWrong(R.string.lockpassword_invalid_pin)
    }
}
