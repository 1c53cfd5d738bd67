package sparrow.peter.applockapplicationlocker.services.receiver

import android.content.Context
import android.content.Intent
import sparrow.peter.applockapplicationlocker.services.LockService
import sparrow.peter.applockapplicationlocker.utils.AndroidVersions

/*
 * Start the background service at the boot event.
 */
class BootReceiver : c.m.a.a() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val i = Intent(ctx, LockService::class.java)
        if (AndroidVersions.isOreoOrNewer())
            // From Oreo the service must be started in the foreground; LockService calls
            // startForeground in onStartCommand.
            ctx.startForegroundService(i)
        else
            c.m.a.a.d(ctx, i)
    }
}
