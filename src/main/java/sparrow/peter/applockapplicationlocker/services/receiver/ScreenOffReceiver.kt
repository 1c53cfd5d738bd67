/*
 * Sends the user home when the screen turns off, so reopening a locked app afterwards differs from
 * the last polled package and locks again.
 */
package sparrow.peter.applockapplicationlocker.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sparrow.peter.applockapplicationlocker.utils.goToHomeScreen
import timber.log.Timber

class ScreenOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == Intent.ACTION_SCREEN_OFF) {
            Timber.d("Screen off -> showHome")
            context?.also {
                context.goToHomeScreen()
            }
        }
    }
}
