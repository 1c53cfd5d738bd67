/*
 * Activity helpers: a shorthand for the support fragment manager, and a launcher that starts an
 * intent only when it resolves to an exported activity and reports whether it did.
 */
package sparrow.peter.applockapplicationlocker.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

val FragmentActivity.fragmentManager: FragmentManager get() = supportFragmentManager

// Starts the activity only when it resolves to an exported component.
fun Activity.startActivityIfExported(intent: Intent): Boolean {
    // If the intent resolves to no activity, the result is null, which counts as not exported.
    val exported = intent.resolveActivityInfo(packageManagerOf, intent.flags)?.exported ?: false
    return if (exported) {
        startActivity(intent)
        return true
    } else {
        return false
    }
}
