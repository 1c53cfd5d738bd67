/*
 * Flags comparing the device's SDK level with platform releases; each getter reads
 * Build.VERSION.SDK_INT on every access and is true at that level or above.
 */
package sparrow.peter.applockapplicationlocker.utils

import android.os.Build

val isLollipopOrNewer: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

val isMarshmallowOrNewer: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

val isOreoOrNewer: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

val isAndroid10OrNewer: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
