/*
 * Records the outcome of one ad slot's load on its view, then asks the adapter to load the slot
 * AD_COUNT_PER_ROW positions further on, so ads load one after another down the list.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import com.google.android.gms.ads.AdListener
import sparrow.peter.applockapplicationlocker.ads.view.AdContainerView
import sparrow.peter.applockapplicationlocker.ads.view.AdLoadState
import java.lang.ref.WeakReference
import timber.log.Timber

class AdLoadListener(
        private val adView: AdContainerView,
        private val adapterRef: WeakReference<PackageAdapter>,
        private val position: Int
) : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        adView.state = AdLoadState.FAILED
        // A failure still moves the chain on, so one failed slot does not stop the later ones; a
        // cleared weak reference ends it.
        adapterRef.get()?.loadAdAt(position + PackageAdapter.AD_COUNT_PER_ROW)
        Timber.d("idx=$position")
    }

    override fun onAdLoaded() {
        adView.state = AdLoadState.LOADED
        adapterRef.get()?.loadAdAt(position + PackageAdapter.AD_COUNT_PER_ROW)
        Timber.d("idx=$position")
    }
}
