/*
 * Picks the first screen at launch by watching the stored "pattern" key. With no key it runs
 * pattern setup, saves the returned hash under that key and opens the main screen. With a key it
 * opens the main screen directly or, when this app is itself locked, only after a pattern or PIN
 * unlock succeeds. Every path that opens the main screen, or whose result fails, finishes this
 * activity.
 */
package sparrow.peter.applockapplicationlocker.ui.entrance

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import inline.activity.result.startForResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.lock.SetPatternActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPatternActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPinActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.util.AppPrefs

class EntryActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the observer is registered; the setup callback also writes through
     * it.
     */
    private lateinit var db: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        db = AppDatabase.getDatabase(app)
        // Null means no pattern is stored yet. The observer stays registered, so a later change to
        // the key runs this again while the activity is alive and not yet finishing.
        db.keyDao().observeKey("pattern").observe(this, object : Observer<Key?> {
            override fun onChanged(key: Key?) {
                // Inserting the key after setup fires this observer again, but by then
                // startMainActivity has already called finish, so no second screen opens.
                if (isFinishing) return
                if(key == null) {
                    setupPattern()
                } else {
                    if(AppPrefs.isLockThisApp) {
                        startUnlockActivity()
                    } else {
                        startMainActivity()
                    }
                }
            }
        })
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        this.finish()
    }

    private fun setupPattern() {
        startForResult(this, Intent(this, SetPatternActivity::class.java), {
            GlobalScope.launch(Dispatchers.IO) {
                // The result must carry a pattern_sha1 string; without it the assertion throws
                // inside the coroutine and nothing is stored.
                val sha1 = it.data?.getExtras()?.getString("pattern_sha1")!!
                db.keyDao().insertKey(Key("pattern", sha1))
            }
            // Runs at once, without waiting for the insert, which goes on in the background.
            startMainActivity()
        }).onFailed {
            finish()
        }
    }

    private fun startUnlockActivity() {
        val intent: Intent
        // A lock type of "0" selects pattern unlock; any other value selects PIN.
        if (AppPrefs.lockType == "0") {
            intent = Intent(this, UnlockPatternActivity::class.java)
        } else {
            intent = Intent(this, UnlockPinActivity::class.java)
        }

        intent.setAction("android.intent.action.UNLOCK_MAIN")

        startForResult(this, intent, { startMainActivity() }).onFailed { finish() }
    }
}
