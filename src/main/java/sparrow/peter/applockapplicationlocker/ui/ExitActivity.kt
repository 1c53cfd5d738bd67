/*
 * Closes the app by starting an activity that finishes itself as soon as it is created. exitApp
 * flags the intent to clear the current task and to keep the activity out of history and recents.
 * When startActivityIfExported returns false, the calling activity is finished directly instead,
 * so exiting still happens.
 */
package sparrow.peter.applockapplicationlocker.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.utils.startActivityIfExported
import sparrow.peter.applockapplicationlocker.utils.isLollipopOrNewer
import timber.log.Timber

class ExitActivity : Activity() {

    companion object {
        // Starts this activity in a fresh task that finishes itself right away, closing the app
        fun exitApp(activity: Activity) {
            Timber.d("exiting...")
            val exitIntent =
                Intent(
                    app,
                    ExitActivity::class.java
                )
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

            if (!activity.startActivityIfExported(exitIntent)) {
                finishActivity(activity)
            }
        }

        fun finishActivity(activity: Activity) {
            // finishAndRemoveTask, available from Lollipop, also drops the task from recents;
            // older platforms only get finish.
            if (isLollipopOrNewer) activity.finishAndRemoveTask()
            else activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing inside onCreate means no UI is ever drawn, and the cleared task is left with
        // nothing in it.
        finishActivity(this)
    }
}
