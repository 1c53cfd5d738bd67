/*
 * Tells DiffUtil how the old and new adapter lists relate. Any ad slot matches any other ad slot,
 * and package rows match by package name and count as unchanged only when the whole items are
 * equal. Every changed pair gets payload 0, which PackageAdapter reads as a change of lock state
 * only.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import androidx.recyclerview.widget.DiffUtil
import sparrow.peter.applockapplicationlocker.ads.view.AdContainerView

class PackageDiffCallback(
        private val oldItems: List<Any>,
        private val newItems: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Matching ad slots by type alone means that replacing every ad view on a rebuild does not
        // by itself cause row inserts or removals.
        return oldItem is AdContainerView && newItem is AdContainerView
                || oldItem is PackageItem && newItem is PackageItem && oldItem.pkg == newItem.pkg
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem is AdContainerView && newItem is AdContainerView
                || oldItem is PackageItem && newItem is PackageItem && oldItem == newItem
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) = 0
}
