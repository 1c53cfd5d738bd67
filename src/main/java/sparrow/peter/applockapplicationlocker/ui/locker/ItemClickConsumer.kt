package sparrow.peter.applockapplicationlocker.ui.locker

import android.view.HapticFeedbackConstants
import sparrow.peter.applockapplicationlocker.ui.locker.PackageAdapter.PackageViewHolder

class ItemClickConsumer(
        private val holder: PackageViewHolder,
        private val adapter: PackageAdapter
) : f.b.l.d_2<Any> {
    override fun a(t: Any) {
        // The position is read at click time. A stale position (-1) or an ad position yields null,
        // and the click is ignored.
        val item = adapter.items.getOrNull(holder.adapterPosition) as? PackageItem ?: return
        val pkgName = item.pkg
        adapter.listener?.onLockToggled(holder, pkgName, item.isLocked)
        holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

}
