/*
 * A FrameLayout lock overlay that asks for a drawn pattern and removes itself from WindowManager
 * on a match, on the back key, or on a LockEvent of type 0. On attach it starts observing the
 * "pattern" key row and registers with the event bus. On detach it releases both sounds and undoes
 * both registrations. PatternView reports finished patterns to onPatternDetected, which hashes
 * them with PatternCodec and compares the result with storedPattern. storedPattern is filled only
 * by the observer, so an attempt made before the first LiveData delivery is compared against null.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import com.android.library.patternlockview.codec.AccessibilityHelper
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.services.event.LockEvent
import sparrow.peter.applockapplicationlocker.services.event.getEventBus
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.utils.goToHomeScreen

class LockScreenView(
    ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(ctx, attrs, defStyle),PatternView.OnPatternListener {


    /**
     * Setting the icon also shows it and recolours the background. A null icon gives the default
     * background colour. Otherwise Palette works out the colour asynchronously from the bitmap and
     * falls back to green when it finds no vibrant colour or no palette.
     */
    var icon: Drawable? = null
        set(icon) {
            field = icon
            findViewById<ImageView>(ViewIds.iv_icon).setImageDrawable(icon)

            if (icon == null) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.default_background))
            } else {
                Palette.from(icon.toBitmap()).generate { palette ->
                    // Use generated instance
                    val color = palette?.getVibrantColor(Color.GREEN) ?: Color.GREEN
                    setBackgroundColor(color)
                }
            }
        }
    /**
     * Written by patternObserver and read in onPatternDetected. It is marked Volatile so the read
     * sees the latest written hash. It stays null until the first delivery, and also whenever no
     * key row exists.
     */
    @Volatile
    private var storedPattern: String? = null

    /**
     * A null key clears storedPattern instead of keeping the old value.
     */
    private val patternObserver = AttachObserver { key: Key? ->
        run { storedPattern = key?.value }
    }

    private val database = AppDatabase.getDatabase(app)

    // Same LiveData instance for observing and removing the observer
    private val patternData = database.keyDao().observeKey("pattern")

    /**
     * MediaPlayer.create returns null when it fails, which is why these players are started
     * through safe calls.
     */
    private val unlockSound = MediaPlayer.create(app, R.raw.unlock)
    private val unrecognizedSound =
        MediaPlayer.create(app, R.raw.unrecognized)


    /**
     * The layout is inflated into this view itself. The view takes focus so that onKeyDown
     * receives the back key. The instruction text is then announced for accessibility.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).inflate(R.layout.view_app_lock_pattern, this, true)
        isFocusableInTouchMode = true
        requestFocus()
        findViewById<ImageButton>(ViewIds.btn_settings).run {
            visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.message_text).setText(R.string.lockscreen_pattern_instructions)
        findViewById<TextView>(ViewIds.message_text).apply {
            AccessibilityHelper.announce(this, text)
        }

        // Stealth mode follows the hide-pattern preference, and this view becomes the listener for
        // finished patterns.
        findViewById<PatternView>(ViewIds.pattern_view).setInStealthMode(AppPrefs.isHidePattern)
        findViewById<PatternView>(ViewIds.pattern_view).setOnPatternListener(this)
    }
    /**
     * The getter returns a function, so matchesStoredPattern(pattern) hashes the drawn cells and
     * compares the hash with the last cached value.
     */
    private val matchesStoredPattern
    get() = { pattern: List<PatternView.Cell> ->
        PatternCodec.hashPattern(pattern) == storedPattern
    }

    /**
     * Plays the unlock sound if enabled and ignores any exception from it. It then records the
     * current time as last verified, blocks the calling thread for 500 ms and removes the overlay.
     */
    private val onPatternCorrect
    get() = {
        if (AppPrefs.isSoundEnabled) runCatching { unlockSound?.start() }
        AppPrefs.lastTimeVerified = SystemUtils.currentTime
        // Allow for a slight pause after pattern is detected.
        Thread.sleep(500)
        dismiss()
    }

    /**
     * Wrong-pattern feedback is a sound and a 500 ms vibration, and each has its own preference.
     */
    private val playWrongFeedback  get() = { if (AppPrefs.isSoundEnabled) runCatching { unrecognizedSound?.start() }
    if (AppPrefs.isVibrationEnabled) AppUtils.vibrate(500) }

    /**
     * runCatching absorbs the exception removeView throws when the view is not in the window
     * manager. This matters because both the back key and LockEvent can reach it.
     */
    private val dismiss get() = {
        runCatching {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(this)
        }
    }
    /**
     * Clears the pattern only while it still shows Wrong, so it does nothing if the mode changed
     * during the delay. It returns Unit to match the lambda type CallbackRunnable takes.
     */
    private val resetAction get() = {
        findViewById<PatternView>(ViewIds.pattern_view).apply {
            if (displayMode == PatternView.DisplayMode.Wrong) {
                clearPattern()
            }
        }
        Unit
    }

    override fun onPatternStart() {
        //Empty
    }

    /**
     * Puts the display back to Correct after any clear, including the one resetAction makes.
     */
    override fun onPatternCleared() {
        findViewById<PatternView>(ViewIds.pattern_view).setDisplayMode(PatternView.DisplayMode.Correct)
    }

    override fun onPatternCellAdded(pattern: MutableList<PatternView.Cell>) {
        //Empty
    }

    /**
     * On a miss, the message switches to the wrong text and is announced, and the view shows
     * Wrong. Feedback then plays, and 2000 ms later resetAction clears the drawing.
     */
    override fun onPatternDetected(pattern: MutableList<PatternView.Cell>) {
        if (matchesStoredPattern(pattern)) {
            onPatternCorrect()
        } else {
            findViewById<TextView>(ViewIds.message_text).run { setText(R.string.lockscreen_pattern_wrong) }
            findViewById<PatternView>(ViewIds.pattern_view).setDisplayMode(PatternView.DisplayMode.Wrong)
            findViewById<PatternView>(ViewIds.pattern_view).postDelayed(CallbackRunnable(resetAction), 2000)
            findViewById<TextView>(ViewIds.message_text).apply {
                AccessibilityHelper.announce(this, text)
            }
            playWrongFeedback()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever has no lifecycle owner, so onDetachedFromWindow removes this observer. It
        // is added on attach, so a view whose window is rejected is not kept by patternData.
        patternData.observeForever(patternObserver)
        // Lets onMessageEvent receive LockEvent only while the view is attached.
        getEventBus().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unlockSound?.release()
        unrecognizedSound?.release()
        patternData.removeObserver(patternObserver)
        getEventBus().unregister(this)
    }

    /**
     * Back sends the user home, waits 250 ms, removes the overlay and consumes the event. Other
     * keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            context.goToHomeScreen()
            Thread.sleep(250)
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The event bus calls this on the main thread. Type 0 dismisses the overlay, and every other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LockEvent) {
        when (event.type) {
            0 -> dismiss()
        }
    }
}
