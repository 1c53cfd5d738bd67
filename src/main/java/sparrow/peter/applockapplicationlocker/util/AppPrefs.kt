/*
 * Reads the app's settings from the default shared preferences, with keys taken from string
 * resources or literals, and writes only the last verification time. Each getter reads prefs
 * afresh, so values changed elsewhere show up on the next read.
 */
package sparrow.peter.applockapplicationlocker.util

import androidx.preference.PreferenceManager
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.app

object AppPrefs{

    private val lockTypeKey= app.resources.getString(R.string.key_lock_type)
    private val hidePatternKey= app.getResources().getString(R.string.key_hide_pattern)
    private val lockThisAppKey= app.getResources().getString(R.string.key_lock_this_app)
    private val autoStartKey= app.getResources().getString(R.string.key_prevent_uninstall)

    val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val editor=prefs.edit().apply { apply() }

    /**
     * Returns "0" when no lock type is stored; the !! assumes a stored value is never null.
     */
    val lockType : String
        get() = prefs.getString(lockTypeKey,"0")!!

    val isLockThisApp: Boolean
        get() = prefs.getBoolean(lockThisAppKey,true)

    val isSoundEnabled: Boolean
        get() = prefs.getBoolean("enable_sound",true)

    val isHidePattern: Boolean
        get() = prefs.getBoolean(hidePatternKey,false)

    val isVibrationEnabled: Boolean
        get() = prefs.getBoolean("enable_vibration",true)

    val isAdsRemoved: Boolean
        get() = prefs.getBoolean("remove_ads", false)

    /**
     * Defaults to 0 when nothing has been stored.
     */
    var lastTimeVerified: Long
        get() = prefs.getLong("last_time_verified", 0)
        set(time) {
            editor.putLong("last_time_verified", time).apply()
        }
}
