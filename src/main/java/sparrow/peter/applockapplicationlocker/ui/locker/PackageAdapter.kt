/*
 * Builds the list of lockable installed apps, with native ad slots mixed in, and binds it to a
 * RecyclerView. setLockedPackages is the entry point. It queries and filters the installed apps,
 * sorts them by title, inserts an AdContainerView every AD_COUNT_PER_ROW positions when ad rows
 * are on, starts the ad chain at slot 0 and dispatches a diff against the old list. items holds
 * package rows and ad slots side by side and is also read by ItemClickConsumer. Each
 * AdLoadListener calls loadAdAt for the next slot, and ad views move between cards on bind and are
 * detached on recycle.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.util.AppUtils
import sparrow.peter.applockapplicationlocker.ads.view.AdContainerView
import sparrow.peter.applockapplicationlocker.ads.view.AdLoadState
import sparrow.peter.applockapplicationlocker.ads.view.AdRequests
import sparrow.peter.applockapplicationlocker.images.AppIconLoader
import splitties.init.appCtx
import splitties.toast.toast
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import timber.log.Timber

class PackageAdapter(
        private val context: Context,
        private val adUnitId: String,
        private val nativeAds: Boolean,
        private val showAdRows: Boolean,
        internal val listener: PackageViewHolder.LockToggleListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by setLockedPackages and never edited in place, so the previous list
     * stays intact for the diff.
     */
    internal var items: ArrayList<Any> = ArrayList()

    private fun buildPackageItem(
            info: ApplicationInfo,
            lockedPackages: List<String>
    ): PackageItem {
        with(context.packageManager) {
            val title = getApplicationLabel(info).toString()
            val description =
                    context.resources.getString(
                            if (AppUtils.isSystemApp(info)) {
                                R.string.description_system
                            } else {
                                R.string.description_third_party
                            }
                    )
            // A package counts as locked when its name is in the stored list; stored names of apps
            // that are not installed simply produce no row.
            val locked = lockedPackages.contains(info.packageName)

            return PackageItem(title, description, info.packageName, locked)
        }
    }

    /**
     * Flags 0 ask for no extra metadata; the eligibility filter runs before labels are looked up,
     * so rejected apps cost no label query.
     */
    private fun queryPackageItems(lockedPackages: List<String>) =
            context.packageManager.getInstalledApplications(0)
                    .asSequence().filter(UserAppFilter::isEligible)
                    .map { buildPackageItem(it, lockedPackages) }
                    .toList()
                    .sortedWith(LabelComparator)

    /**
     * Starts the ad in slot i only if it has never loaded or last failed; a slot already loading
     * or loaded is skipped by recursing to i + AD_COUNT_PER_ROW. An index past the end stops the
     * chain, and a non-ad index does nothing. After a fresh start, only the listener callback
     * continues the chain.
     */
    internal fun loadAdAt(i: Int) {
        Timber.d("idx=$i")
        if (i >= items.size) {
            return
        }
        val item = items[i]
        if (item is AdContainerView) {
            if (item.state == null || item.state == AdLoadState.FAILED) {
                item.state = AdLoadState.LOADING
                // The pending listener holds the adapter weakly, so an in-flight ad request does
                // not keep a discarded adapter alive.
                val reference = WeakReference(this)
                item.loadAd(
                        adUnitId,
                        AdRequests.testRequest,
                        nativeAds,
                        AdLoadListener(item, reference, i)
                )
            } else {
                loadAdAt(i + AD_COUNT_PER_ROW)
            }
        }
    }

    private fun attachAdView(holder: AdViewHolder, i: Int) {
        val ad = items[i] as? AdContainerView
        if (ad != null) {
            (ad.parent as? CardView)?.removeAllViews()
            (holder.itemView as? CardView)?.addView(ad)
        }
    }

    private fun buildItemList(lockedPackages: List<String>): ArrayList<Any> {
        val itemList: ArrayList<Any> = ArrayList()
        val rows: List<PackageItem> = queryPackageItems(lockedPackages)
        itemList.addAll(rows)

        if (!showAdRows) {
            return itemList
        }

        // An ad slot goes first and then at every AD_COUNT_PER_ROW-th position, even for an empty list.
        var i = 0
        // For 20 apps, a slot goes in at 0 (size 21), at 8 (size 22) and at 16 (size 23); 24 is
        // not below 23, so the loop stops with slots at 0, 8 and 16.
        do {
            itemList.add(i, AdContainerView(context))
            i += AD_COUNT_PER_ROW
        } while (i < itemList.size)
        return itemList
    }

    fun setLockedPackages(lockedPackages: List<String>) {
        val prev = items
        items = buildItemList(lockedPackages)
        // Each rebuild creates fresh ad views, so the chain starts over on the new list before the
        // diff is dispatched.
        loadAdAt(0)

        // A package row whose name matches but whose contents differ gets payload 0, which routes
        // to the partial bind that only swaps the lock icon.
        DiffUtil.calculateDiff(
                PackageDiffCallback(
                        prev,
                        items
                )
        ).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(i: Int) = if (items[i] is AdContainerView) VT_AD else VT_ITEM

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder) {
            is PackageViewHolder -> with(holder) {
                val item = items[i] as PackageItem
                // The loader task is kept in the view's tag so onViewRecycled can cancel it when
                // the row is reused.
                iconView.tag = AppIconLoader(iconView).execute(item.pkg)
                titleView.text = item.title
                descriptionView.text = item.description
                lockStateView.setImageResource(item.iconResId)
            }
            is AdViewHolder -> attachAdView(holder, i)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        // Ad slots always compare as unchanged, so a non-empty payload only reaches package rows,
        // and only when their lock state changed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i)
        } else {
            assert(payloads[0] == 0)
            with(holder as PackageViewHolder) {
                val item = items[i] as PackageItem
                lockStateView.setImageResource(item.iconResId)
                appCtx.toast(
                        if (item.isLocked) {
                            R.string.toast_lock
                        } else {
                            R.string.toast_unlock
                        }
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            VT_AD -> AdViewHolder(
                    (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.ad_container,
                            parent,
                            false
                    )
            )
            else -> PackageViewHolder(
                    (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.fragment_package_item,
                            parent,
                            false
                    )
            ).also { holder ->
                RxView.clicks(holder.itemView)
                        .throttleFirst(400L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ItemClickConsumer(holder, this))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Emptying the recycled card frees its ad view to be attached to another card.
        if (holder is AdViewHolder) {
            (holder.itemView as CardView).removeAllViews()
        }
        if (holder !is PackageViewHolder) {
            return
        }

        (holder.iconView.tag as? AppIconLoader)?.cancel(true)
        holder.iconView.setImageDrawable(null)
        holder.lockStateView.setImageDrawable(null)
    }

    companion object {
        /**
         * With slots at 0, 8, 16 and so on, each ad is followed by seven package rows.
         */
        internal const val AD_COUNT_PER_ROW = 8
        private const val VT_ITEM = 0
        private const val VT_AD = 1
    }

    class AdViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = itemView.findViewById(ViewIds.iv_icon)
        val titleView: TextView = itemView.findViewById(ViewIds.tv_title)
        val descriptionView: TextView = itemView.findViewById(ViewIds.tv_description)
        val lockStateView: ImageView = itemView.findViewById(ViewIds.iv_lock_state)

        /**
         * locked carries the row's state before the toggle, not the requested one.
         */
        interface LockToggleListener {
            fun onLockToggled(holder: PackageViewHolder, pkgName: String, locked: Boolean)
        }
    }
}
