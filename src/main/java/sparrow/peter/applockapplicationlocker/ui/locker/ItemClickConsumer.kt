/*
 * Turns a throttled tap on a package row into a lock-toggle request to the adapter's listener,
 * passing the row's current lock state, then gives haptic feedback.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.view.HapticFeedbackConstants
import io.reactivex.functions.Consumer
import sparrow.peter.applockapplicationlocker.ui.locker.PackageAdapter.PackageViewHolder

class ItemClickConsumer(
        private val holder: PackageViewHolder,
        private val adapter: PackageAdapter
) : Consumer<Any> {
    override fun accept(t: Any) {
        // After list changes the position can be NO_POSITION or point at an ad slot, and getOrNull
        // with the safe cast makes such taps do nothing.
        val item = adapter.items.getOrNull(holder.adapterPosition) as? PackageItem ?: return
        val pkgName = item.pkg
        adapter.listener?.onLockToggled(holder, pkgName, item.isLocked)
        holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

}
