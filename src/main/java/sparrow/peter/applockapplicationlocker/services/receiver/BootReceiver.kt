/*
 * Starts LockService whenever this receiver gets a broadcast, such as the boot event its comment
 * names.
 */
package sparrow.peter.applockapplicationlocker.services.receiver

import android.content.Context
import android.content.Intent
import androidx.legacy.content.WakefulBroadcastReceiver
import sparrow.peter.applockapplicationlocker.services.LockService
import sparrow.peter.applockapplicationlocker.utils.isOreoOrNewer

/*
 * Start the background service at the boot event.
 */
class BootReceiver : WakefulBroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val serviceIntent = Intent(ctx, LockService::class.java)
        // From Oreo a foreground-service start is used, and LockService answers it by calling
        // startForeground in onStartCommand under the same check.
        if (isOreoOrNewer)
            ctx.startForegroundService(serviceIntent)
        else
            WakefulBroadcastReceiver.startWakefulService(ctx, serviceIntent)
    }
}
