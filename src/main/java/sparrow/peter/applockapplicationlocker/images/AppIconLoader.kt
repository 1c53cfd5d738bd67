/*
 * Loads an app's icon on a background thread through AppUtils and shows it in an ImageView. A weak
 * reference lets the view be collected while the task runs, and the icon is set only if the task
 * wasn't cancelled.
 */
package sparrow.peter.applockapplicationlocker.images

import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.widget.ImageView
import java.lang.ref.WeakReference
import sparrow.peter.applockapplicationlocker.util.AppUtils

class AppIconLoader(imageView: ImageView) : AsyncTask<String, Void, Drawable>() {
    private val imageViewRef = WeakReference(imageView)

    override fun doInBackground(vararg packages: String): Drawable? {
        // Only the first package name is used; calling execute with no arguments throws here.
        return AppUtils.getAppIcon(packages[0])
    }

    override fun onPostExecute(drawable: Drawable) {
        if (!isCancelled) {
            imageViewRef.get()?.setImageDrawable(drawable)
        }
    }
}
