/*
 * Holds one app row for the locker list, where iconResId picks the lock or open-lock drawable from
 * isLocked.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import com.app.bm.stone.peter.fingerprintpasscodeapplock.R

data class PackageItem (
    val title: String,
    val description: String,
    val pkg: String,
    val isLocked: Boolean
){
    val iconResId: Int
        get() = if (isLocked) {R.drawable.fr_locker_lock} else{R.drawable.fr_locker_lock_open}
}
