// Stand-in for the dsl.ui.dialogs alert builder (not served): an AlertDialog builder with the
// members the app calls.
package dsl.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun customView(view: View) {
        builder.setView(view)
    }

    fun onCancelled(handler: (DialogInterface) -> Unit) {
        builder.setOnCancelListener(handler)
    }

    fun show(): DialogInterface = builder.show()
}

fun alert(ctx: Context, init: AlertBuilder.() -> Unit): AlertBuilder? = AlertBuilder(ctx).apply(init)
