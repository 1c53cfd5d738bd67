/*
 * Fills the screen from the preferences_lock_settings XML, rooted at rootKey when one is given.
 */
package sparrow.peter.applockapplicationlocker.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R

class LockSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_lock_settings, rootKey)
    }
}
