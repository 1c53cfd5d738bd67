/*
 * Hosts SettingsFragment in frame_container of the activity_fragment layout.
 */
package sparrow.peter.applockapplicationlocker.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.utils.fragmentManager as fm

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // Adds the fragment only when the container is empty, so a recreated activity keeps the
        // restored one instead of stacking a second.
        if (fm.findFragmentById(R.id.frame_container) == null) {
            fm.beginTransaction().also {
                it.add(R.id.frame_container,
                        SettingsFragment())
            }.commit()
        }
    }
}
