/*
 * Full-screen lock view that unlocks with a PIN or fingerprint and then removes itself from the
 * window. Init inflates the layout, takes focus so key events reach it, and starts in the Confirm
 * stage. Attaching to the window starts fingerprint listening and registers on the event bus, and
 * detaching undoes both and releases the sounds. A finished PIN reaches onCheck, which checks it
 * with PinStore; a wrong PIN switches to PinWrong, which goes back to Confirm after 3 seconds. The
 * Back key and a LockEvent of type 0 also remove the view.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.fingerprint.FingerprintManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import com.android.library.pinlockview.fingerprint.FingerprintAuthHandler
import com.android.library.pinlockview.hash.PinStore
import com.android.library.pinlockview.view.PinLockView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.services.event.getEventBus
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.utils.goToHomeScreen
import sparrow.peter.applockapplicationlocker.utils.isMarshmallowOrNewer

class LockView(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr),
    PinLockView.PinLockListener,
    FingerprintAuthHandler.FingerprintListener {
    /**
     * A null icon gives the default background at once; otherwise Palette picks the vibrant color
     * asynchronously and falls back to green when it finds none, so the background changes after
     * the setter returns.
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(ViewIds.iv_icon).setImageDrawable(value)
            if (value == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.default_background))
            } else {
                Palette.from(value.toBitmap()).generate(object :
                    Palette.PaletteAsyncListener {
                    override fun onGenerated(palette: Palette?) {
                        setBackgroundColor(palette?.getVibrantColor(Color.GREEN) ?: Color.GREEN)
                    }
                })
            }
        }

    /**
     * MediaPlayer.create returns null on failure, so every use is null-safe; both players are
     * released in onDetachedFromWindow.
     */
    private val unlockSound: MediaPlayer? = MediaPlayer.create(app, R.raw.unlock)
    private val unrecognizedSound: MediaPlayer? = MediaPlayer.create(app, R.raw.unrecognized)
    /**
     * Set only by setupFingerprint, on Marshmallow or newer when the fingerprint service exists.
     */
    private var fingerprintHelper: FingerprintAuthHandler? = null
    private var state: PinStage? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_app_lock_pin, this, true)

        // Without focus in touch mode, onKeyDown would not get the Back key.
        isFocusableInTouchMode = true
        requestFocus()

        findViewById<ImageButton>(ViewIds.btn_settings).visibility = GONE
        findViewById<PinLockView>(ViewIds.pin_lock).setTitleVisible(true)
        findViewById<PinLockView>(ViewIds.pin_lock).listener = this

        // Only Confirm works here: properties initialize in declaration order, so resetCallback,
        // which PinWrong posts, is not yet set during init.
        showState(PinStage.Confirm)
    }

    private fun unlockAndDismiss() {
        if (AppPrefs.isSoundEnabled) {
            runCatching { unlockSound?.start() }
        }
        AppPrefs.lastTimeVerified = SystemUtils.currentTime

        Thread.sleep(500) // let the unlock sound play before the view is removed

        removeFromWindow()
    }

    private fun playUnrecognizedFeedback() {
        if (AppPrefs.isSoundEnabled) {
            runCatching { unrecognizedSound?.start() }
        }
        if (AppPrefs.isVibrationEnabled) {
            AppUtils.vibrate(500L)
        }
    }

    private fun removeFromWindow() {
        // removeView throws if the view is already gone, for example after Back and then a
        // LockEvent; the error is ignored. A successful removal triggers onDetachedFromWindow and
        // the manager's detach listener.
        runCatching {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .removeView(this)
        }
    }

    private fun setupFingerprint() {
        if (isMarshmallowOrNewer) {
            val manager = context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
            manager?.also {
                fingerprintHelper = FingerprintAuthHandler(
                    it,
                    WeakReference(findViewById<ImageView>(ViewIds.iv_fingerprint)),
                    this
                )

                // Listening starts only when the hardware is detected and the helper reports that
                // it is available; a SecurityException or NullPointerException hides the
                // fingerprint icon, while missing hardware leaves it visible.
                try {
                    if (it.isHardwareDetected) {
                        if (fingerprintHelper!!.isAvailable()) {
                            fingerprintHelper!!.startListening()
                        }
                    }
                } catch (e: SecurityException) {
                    findViewById<ImageView>(ViewIds.iv_fingerprint).visibility = GONE
                } catch (e: NullPointerException) {
                    findViewById<ImageView>(ViewIds.iv_fingerprint).visibility = GONE
                }
            }
        } else {
            findViewById<ImageView>(ViewIds.iv_fingerprint).visibility = GONE
        }
    }

    /**
     * Each stage change clears the digits entered so far and shows that stage's label as the
     * title.
     */
    private fun showState(stage: PinStage) {
        state = stage
        findViewById<PinLockView>(ViewIds.pin_lock).clearPin()

        findViewById<PinLockView>(ViewIds.pin_lock).showTitle(context.resources.getString(stage.label))
        if (stage == PinStage.PinWrong) {
            findViewById<PinLockView>(ViewIds.pin_lock).postDelayed(resetCallback, 3000)
        }
    }

    /**
     * The state check means a new PIN entry that starts within the 3 seconds is left alone: wrong
     * PIN at 0 s, typing at 1 s sets Confirm through onPinStart, and the callback at 3 s does
     * nothing.
     */
    private val resetCallback = {
        if (state == PinStage.PinWrong) {
            showState(PinStage.Confirm)
        }
    }

    override fun onSuccess() {
        unlockAndDismiss()
    }

    override fun onRetry() {
    }

    override fun onFailure() {
        Toast.makeText(context, R.string.biometric_not_recognized, Toast.LENGTH_SHORT)
            .show()
        playUnrecognizedFeedback()
    }

    override fun onCheck() {
        // Only Confirm checks the PIN; input made during PinWrong is ignored until the stage
        // resets or new entry starts.
        when (state) {
            PinStage.Confirm -> {
                if (PinStore.verifyPin(
                        context,
                        findViewById<PinLockView>(ViewIds.pin_lock).getCurrentPin()
                    )
                ) {
                    unlockAndDismiss()
                } else {
                    playUnrecognizedFeedback()
                    showState(PinStage.PinWrong)
                }
            }
            else -> {}
        }
    }

    override fun onPinStart() {
        // Sets the title directly instead of calling showState, so the digit that started the
        // entry is not cleared.
        state = PinStage.Confirm
        findViewById<PinLockView>(ViewIds.pin_lock).titleString =
            context.resources.getString(PinStage.Confirm.label)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Setup here pairs with the teardown in onDetachedFromWindow, so each attach registers
        // once and each detach unregisters.
        setupFingerprint()
        getEventBus().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Fingerprint listening is stopped before the players are released and the bus
        // registration is dropped.
        fingerprintHelper?.stopListening()

        unlockSound?.release()
        unrecognizedSound?.release()

        getEventBus().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Sends the user home, waits 250 ms, then removes the view; returning true
                // consumes the key.
                context.goToHomeScreen()
                Thread.sleep(250)
                removeFromWindow() //since keycode back handled, window has to be removed
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LockEvent) {
        when (event.type) {
            // Only type 0 removes the view; every other type is ignored.
            0 -> removeFromWindow()
        }
    }

    /**
     * label holds the string resource id that showState shows as the title.
     */
    private enum class PinStage constructor(val label: Int) {
        Confirm(R.string.restr_pin_enter_pin), PinWrong(R.string.lockpassword_invalid_pin);
    }
}
