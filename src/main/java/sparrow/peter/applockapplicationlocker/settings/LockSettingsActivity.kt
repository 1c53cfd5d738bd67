/*
 * Shows the lock settings screen with a native ad unless ads are removed, and rebuilds itself when
 * that setting has changed by the time it resumes.
 */
package sparrow.peter.applockapplicationlocker.settings

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper

class LockSettingsActivity : AppCompatActivity() {

    /**
     * Read once when the activity object is built, before onCreate, and kept as the state the
     * layout was made for.
     */
    private val adsRemovedOnCreate = AppPrefs.isAdsRemoved

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_settings)
        if (!AppPrefs.isAdsRemoved) {
            AdHelper.addAdView(findViewById<FrameLayout>(ViewIds.ads_container),
                    resources.getString(R.string.ad_unit_id_native_lock_settings))
        }
    }

    override fun onResume() {
        super.onResume()
        // True when the current value differs from the stored one; recreate builds a new instance,
        // which adds or drops the ad.
        if (!adsRemovedOnCreate == AppPrefs.isAdsRemoved) {
            recreate()
        }
    }
}
