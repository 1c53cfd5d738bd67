package sparrow.peter.applockapplicationlocker.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.util.platform.fragmentManager

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // After a configuration change the restored fragment is kept, so a second copy is not
        // added.
        if (fragmentManager().findFragmentById(R.id.frame_container) == null) {
            fragmentManager().i().also {
                it.b(R.id.frame_container,
                        SettingsFragment())
            }.h()
        }
    }
}
