// Stand-in for the RSBlurDialog library (not served): a dialog shown over a blurred copy of the
// activity's window, with the given blur strength and corner radius.
package rsblur.dialog.core.builder

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

class RSBlurDialog(private val activity: Activity) {
    private var strength = 3f
    private var radius = 2

    fun blur(strength: Float) = apply { this.strength = strength }

    fun corner(radius: Int) = apply { this.radius = radius }

    fun build(): Dialog {
        val dialog = Dialog(activity)
        val panel = View(activity).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = radius * resources.displayMetrics.density
            }
        }
        dialog.setContentView(panel, ViewGroup.LayoutParams(dp(280), dp(160)))
        // The blurred copy is the dialog window's background; before the first layout there is
        // nothing to copy and the window keeps its default.
        blurredWindow()?.let { dialog.window?.setBackgroundDrawable(BitmapDrawable(activity.resources, it)) }
        return dialog
    }

    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()

    private fun blurredWindow(): Bitmap? {
        val decor = activity.window.decorView
        if (decor.width == 0 || decor.height == 0) return null
        val scale = 1f / (1f + strength)
        val copy = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(copy))
        // Shrinking and growing back smooths the copy; a stronger blur shrinks it further.
        val small = Bitmap.createScaledBitmap(copy, maxOf(1, (copy.width * scale).toInt()), maxOf(1, (copy.height * scale).toInt()), true)
        return Bitmap.createScaledBitmap(small, copy.width, copy.height, true)
    }
}
