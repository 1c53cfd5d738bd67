/*
 * Shows the installed apps that can be locked and lets the user toggle each one. The fragment
 * builds a PackageAdapter and observes the view model's stored packages. It passes their names to
 * the adapter, which rebuilds and diffs its rows. Row taps come back through onLockToggled, which
 * writes to the view model, and the observer then delivers the new list, closing the loop. The
 * scroll position is captured on pause and applied to the layout manager created in the next
 * onViewCreated.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.R.id as ViewIds
import sparrow.peter.applockapplicationlocker.database.Package
import sparrow.peter.applockapplicationlocker.ui.locker.PackageAdapter.PackageViewHolder
import sparrow.peter.applockapplicationlocker.util.AppPrefs

class LockerFragment : Fragment(R.layout.fragment_locker), PackageViewHolder.LockToggleListener {
    private var listState: Parcelable? = null
    private lateinit var viewModel: LockerViewModel
    private lateinit var adapter: PackageAdapter

    override fun onPause() {
        super.onPause()

        // Held in a field rather than the saved-state bundle, so it is only restored while this
        // fragment instance lives; it stays null until the first pause.
        listState = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
                .layoutManager?.onSaveInstanceState()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Ad rows are shown only while ads have not been removed; the fragment itself is the
        // lock-toggle listener.
        adapter = PackageAdapter(
                app,
                context!!.resources.getString(R.string.ad_unit_id_native_locker),
                true,
                !AppPrefs.isAdsRemoved,
                this
        )
        val recyclerView=  requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.setHasFixedSize(true);
        recyclerView.also {
            it.layoutManager = LinearLayoutManager(app).also { lm ->
                lm.onRestoreInstanceState(listState)
            }
            it.adapter = adapter
    
            viewModel = ViewModelProvider(this)[LockerViewModel::class.java]
            // Each emission from the database rebuilds the whole list, so a toggle shows up only
            // after the write is observed here.
            viewModel.packages.observe(viewLifecycleOwner) {
                adapter.setLockedPackages(it.map { entity -> entity.pkgName })
            }
        }
    }

    override fun onLockToggled(holder: PackageViewHolder, pkgName: String, locked: Boolean) {
        // locked is the state before the tap, so a locked package is deleted from storage and an
        // unlocked one inserted.
        if (locked) {
            viewModel.deletePackage(pkgName)
        } else {
            viewModel.insertPackage(Package(pkgName))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unhooks the adapter before the view goes away; a new adapter is built in the next
        // onViewCreated.
        view?.findViewById<RecyclerView>(ViewIds.recycler_view)?.adapter = null
    }
}
