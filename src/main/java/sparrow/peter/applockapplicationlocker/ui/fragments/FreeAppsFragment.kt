/*
 * Once the view exists, hands the layout's ads container card and the native ad unit id, read from
 * string resources, to AdHelper.addAdView.
 */
package sparrow.peter.applockapplicationlocker.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper

class FreeAppsFragment : Fragment(R.layout.fragment_free_apps) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adsContainer = requireView().findViewById<CardView>(ViewIds.ads_container)

        val resources = context!!.resources

        val adUnitId = resources.getString(R.string.ad_unit_id_native_free_apps)

        AdHelper.addAdView(adsContainer, adUnitId)
    }
}
