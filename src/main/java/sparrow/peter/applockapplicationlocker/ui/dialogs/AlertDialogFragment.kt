/*
 * Provides a reusable alert dialog whose title, button labels and optional custom layout come from
 * fragment arguments, while the message is a plain field. onCreateDialog builds the dialog and
 * routes each button click to a ButtonClickListener and the show event to an OnDialogShowListener.
 * For both it looks first at the parent fragment, then at the hosting activity. The companion show
 * adds at most one dialog per tag, with only an OK button.
 */
package sparrow.peter.applockapplicationlocker.ui.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import splitties.fragmentargs.argOrDefault
import splitties.fragmentargs.argOrNull
import sparrow.peter.applockapplicationlocker.app

open class AlertDialogFragment : DialogFragment() {

    companion object {
        fun show(fm: FragmentManager, tag: String, message: String?) {
            // A fragment already registered under this tag means such a dialog exists, so a second
            // one is not added.
            if (fm.findFragmentByTag(tag) != null) {
                return
            }

            AlertDialogFragment().apply {
                // Unlike the argument-backed properties, message is an ordinary field that is set
                // only on this instance.
                this.message = message
                this.positiveText = app.resources.getString(android.R.string.ok)
                show(fm, tag)
            }
        }
    }


    /**
     * Zero means no custom layout; any other value is inflated and used as the dialog's view.
     */
    private val resIdView: Int by argOrDefault(0)

    private val title: String? by argOrNull()

    private var positiveText: String? by argOrNull()

    private val negativeText: String? by argOrNull()

    private val neutralText: String? by argOrNull()

    private var message: String? = null

    private fun buildDialog(): AlertDialog.Builder {

        val activity: Activity = activity!!
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

        val viewContent: View? = if (resIdView != 0) {
            val inflater: LayoutInflater = activity.layoutInflater
            inflater.inflate(resIdView, null)
        } else {
            null
        }

        // The inflated view, or null, is also handed to every click listener, so the receiver gets
        // the same view whichever button is pressed.
        viewContent?.let(builder::setView)

        builder.setTitle(title)

        builder.setMessage(message)

        // The parent fragment takes the clicks first, the hosting activity otherwise
        var listener: ButtonClickListener? = parentFragment as? ButtonClickListener

        if (listener == null) {
            listener = activity as? ButtonClickListener
        }


        // A null label leaves that button hidden, so the dialog from the companion show has only
        // the positive OK button.
        builder.setPositiveButton(
            positiveText,
            PositiveClickListener(listener, viewContent)
        )
        builder.setNegativeButton(
            negativeText,
            NegativeClickListener(listener, viewContent)
        )
        builder.setNeutralButton(
            neutralText,
            NeutralClickListener(listener, viewContent)
        )

        return builder
    }

    /**
     * Holds the created AlertDialog rather than the DialogInterface passed to onShow, so receivers
     * get the concrete dialog type.
     */
    private class ShowListener(private  val dialog: AlertDialog, private val fragment: AlertDialogFragment) :
        DialogInterface.OnShowListener {

        override fun onShow(shownDialog: DialogInterface) {
            val parentFragment: Fragment? = fragment.parentFragment

            // Only one receiver is told: the parent fragment if it implements the interface,
            // otherwise the activity.
            if (parentFragment is OnDialogShowListener) {
                parentFragment.onDialogShown(dialog)
            } else {
                val activity = fragment.activity
                if (activity is OnDialogShowListener) {
                    activity.onDialogShown(dialog)
                }
            }
        }
    }

    private class PositiveClickListener(
        private val listener: ButtonClickListener?,
        private val viewContent: View?
    ) : DialogInterface.OnClickListener {

        /**
         * The listener is null when neither the parent fragment nor the activity implements
         * ButtonClickListener; the click then just closes the dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            listener?.onPositiveClicked(viewContent)
        }
    }

    private class NegativeClickListener(
        private val listener: ButtonClickListener?,
        private val viewContent: View?
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            listener?.onNegativeClicked(viewContent)
        }
    }

    private class NeutralClickListener(
        private  val listener: ButtonClickListener?,
        private val viewContent: View?
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            listener?.onNeutralClicked(viewContent)
        }
    }



    /**
     * The show listener is attached before the dialog is returned, so it is in place when the
     * fragment first shows the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val dialog = buildDialog().create()
        dialog.setOnShowListener(ShowListener(dialog, this))
        return dialog
    }

    interface ButtonClickListener {
        fun onPositiveClicked(viewContent: View?)

        fun onNegativeClicked(viewContent: View?)

        fun onNeutralClicked(viewContent: View?)
    }

    interface OnDialogShowListener {
        fun onDialogShown(dialog: AlertDialog)
    }


}
