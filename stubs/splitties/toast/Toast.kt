// Stand-in for splitties-toast (not served): the two Context.toast calls the app makes.
package splitties.toast

import android.content.Context
import android.widget.Toast

fun Context.toast(msgResId: Int) = Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show()

fun Context.toast(msg: CharSequence) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
