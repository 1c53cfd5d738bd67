/*
 * PIN lock screen for this app or for the app named in the launching intent's package extra;
 * checking the PIN is left to the base class. A successful result plays the unlock sound if
 * enabled and records the verification time before the base finishes; a failure plays the other
 * sound and vibrates for 500 ms when those settings are on. With the UNLOCK_APP action, back calls
 * goToHomeScreen, and a pause while not finishing calls ExitActivity.exitApp unless the settings
 * button was just used.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import com.android.library.pinlockview.BaseUnlockPinActivity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.settings.LockSettingsActivity
import sparrow.peter.applockapplicationlocker.ui.ExitActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.util.SystemUtils
import sparrow.peter.applockapplicationlocker.utils.appPackageName
import sparrow.peter.applockapplicationlocker.utils.goToHomeScreen

class UnlockPinActivity : BaseUnlockPinActivity()
{
    private val unlockSound: MediaPlayer? by lazy {
        MediaPlayer.create(this, R.raw.unlock)
    }
    private val unrecognizedSound: MediaPlayer? by lazy {
        MediaPlayer.create(this, R.raw.unrecognized)
    }
    /**
     * Set when the settings button opens LockSettingsActivity so the resulting onPause doesn't
     * call exitApp; onResume resets it on return.
     */
    private var unlockHandled: Boolean = false

    override fun finishWithResult()
    {
        if (AppPrefs.isSoundEnabled)
            // runCatching swallows any exception start throws, so a sound failure can't block the
            // unlock.
            kotlin.runCatching { unlockSound?.start() }
        AppPrefs.lastTimeVerified = SystemUtils.currentTime

        super.finishWithResult()
    }

    override fun onAuthFailed()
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

        val packageName = intent.getStringExtra("android.intent.extra.PACKAGE") ?: this.appPackageName
        setIconAndBackground(AppUtils.getAppIcon(packageName))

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
        if (intent.action == "android.intent.action.UNLOCK_APP") {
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
