/*
 * Lock screen that asks for a drawn pattern, either for this app or for another app named in the
 * launching intent. onCreate subscribes to the stored pattern hash in the database, and
 * isPatternCorrect compares each drawn pattern's hash against that value. Success plays a sound if
 * enabled and records the verification time; rejection plays another sound and may vibrate. Under
 * the UNLOCK_APP action, back calls goToHomeScreen, and leaving the screen without finishing calls
 * ExitActivity.exitApp unless the settings button set unlockHandled first.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.android.library.patternlockview.BaseConfirmPatternActivity
import com.android.library.patternlockview.codec.PatternCodec
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.settings.LockSettingsActivity
import sparrow.peter.applockapplicationlocker.ui.ExitActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.utils.appPackageName
import sparrow.peter.applockapplicationlocker.utils.goToHomeScreen
import timber.log.Timber

class UnlockPatternActivity : BaseConfirmPatternActivity()
{
    /**
     * Created on first use; MediaPlayer.create returns null if the resource can't be prepared, so
     * every call goes through ?.
     */
    private val unlockSound: MediaPlayer? by lazy {
        MediaPlayer.create(this, R.raw.unlock)
    }
    private val unrecognizedSound: MediaPlayer? by lazy {
        MediaPlayer.create(this, R.raw.unrecognized)
    }
    private lateinit var db: AppDatabase
    /**
     * Hash of the stored pattern; stays null until the database observer delivers a key, and also
     * when no key is stored.
     */
    private var pattern: String? = null
    /**
     * True while leaving for the settings screen, so onPause skips exitApp; onResume clears it.
     */
    private var unlockHandled: Boolean = false

    override fun isPatternCorrect(drawnPattern: List<PatternView.Cell>): Boolean
    {
        return PatternCodec.hashPattern(drawnPattern) == pattern
    }

    override fun finishWithSuccess()
    {
        if (AppPrefs.isSoundEnabled)
            kotlin.runCatching { unlockSound?.start() }
        AppPrefs.lastTimeVerified = SystemUtils.currentTime

        super.finishWithSuccess()
    }

    override fun onPatternRejected()
    {
        if (AppPrefs.isSoundEnabled)
            kotlin.runCatching { unrecognizedSound?.start() }
        if (AppPrefs.isVibrationEnabled)
            AppUtils.vibrate(500L)
    }

    override fun onBackPressed()
    {
        if (intent.action == "android.intent.action.UNLOCK_APP")
            this.goToHomeScreen() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        db = AppDatabase.getDatabase(app)
        db.keyDao().observeKey("pattern").observe(this, Observer { key ->
            pattern = key?.value
        })
        setStealthMode(AppPrefs.isHidePattern)

        val packageName = intent.getStringExtra("android.intent.extra.PACKAGE") ?: this.appPackageName
        updateIcon(AppUtils.getAppIcon(packageName))

        setSettingsClickListener(View.OnClickListener {
            unlockHandled = true
            startActivity(Intent(this, LockSettingsActivity::class.java))
        })
    }

    override fun onDestroy()
    {
        super.onDestroy()
        unlockSound?.release()
        unrecognizedSound?.release()
    }

    override fun onPause()
    {
        super.onPause()
        Timber.d("onPause: intent.action=" + intent.action)
        if (intent.action == "android.intent.action.UNLOCK_APP") {
            // Example: pressing Home on the lock screen pauses it while not finishing and with
            // unlockHandled false, so exitApp runs; a finishing screen or a tap on settings skips
            // it.
            if (!isFinishing && !unlockHandled)
                ExitActivity.exitApp(
                    this
                )
        }
    }

    override fun onResume()
    {
        super.onResume()
        unlockHandled = false
    }
}
