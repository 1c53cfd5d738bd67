/*
 * Runs the app's settings screen, where the user chooses the lock type, changes the pattern or
 * PIN, sends feedback or opens the about dialog. onCreatePreferences inflates the preference XML
 * and routes the four action preferences to onPreferenceClick. While the fragment is resumed, it
 * watches the stored lock type and keeps the pattern and PIN entries in step with it. Changing a
 * credential is a chain of activities keyed by request code: verify the current pattern or PIN
 * first, then set a new one. A new pattern hash is written to the database on an IO coroutine.
 */
package sparrow.peter.applockapplicationlocker.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.library.pinlockview.hash.PinStore
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Key
import sparrow.peter.applockapplicationlocker.lock.SetPatternActivity
import sparrow.peter.applockapplicationlocker.lock.SetPinActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPatternActivity
import sparrow.peter.applockapplicationlocker.lock.UnlockPinActivity
import sparrow.peter.applockapplicationlocker.ui.dialogs.AboutDialog
import sparrow.peter.applockapplicationlocker.util.AppPrefs
import sparrow.peter.applockapplicationlocker.utils.sendFeedback

class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener {
  /**
   * Only assigned in onResume; onPause relies on that having run, which the fragment lifecycle
   * guarantees.
   */
  private lateinit var disposables: CompositeDisposable

  override fun onPause() {
    super.onPause()
    disposables.clear()
  }

  /**
   * Built when the fragment is constructed, so AppPrefs.prefs must already be ready by then.
   */
  private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(AppPrefs.prefs)
  private val lockTypePref = rxPrefs.getString(app.getString(R.string.key_lock_type))

  override fun onResume() {
    super.onResume()
    refreshPreferences()
    // A fresh container is made on each resume; onPause clears it, so one subscription lives at
    // a time, only while the fragment is in front.
    disposables = CompositeDisposable()
    // RxSharedPreferences emits the current value on subscribe and again on every change, so this
    // handler also runs once straight after each resume.
    disposables.add(
        lockTypePref.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
              // Switching to PIN lock without a stored PIN asks for one first
              if (it == "1" && !PinStore.isPinSet(app)) {
                startActivityForResult(
                    Intent(requireActivity(), SetPinActivity::class.java), 0)
              }
              refreshPreferences()
            },
    )
  }

  /**
   * Set in onCreatePreferences and later used by the request-code 2 branch to store the pattern.
   */
  private lateinit var database: AppDatabase

  override fun onCreatePreferences(
    savedInstanceState: Bundle?,
    rootKey: String?
  ) {
    setPreferencesFromResource(R.xml.preferences, rootKey)
    database = AppDatabase.getDatabase(app)
    prefSetPattern.onPreferenceClickListener = this
    prefSetPin.onPreferenceClickListener = this
    prefFeedback.onPreferenceClickListener = this
    prefAbout.onPreferenceClickListener = this
  }

  /**
   * Each lazy lookup throws through !! if its key is absent from R.xml.preferences, and it must
   * not be touched before setPreferencesFromResource runs.
   */
  private val prefLockType by lazy { findPreference<ListPreference>(getString(R.string.key_lock_type))!! }

  private val prefSetPattern by lazy { findPreference<Preference>(getString(R.string.key_set_pattern))!! }
  private val prefSetPin by lazy { findPreference<Preference>(getString(R.string.key_set_pin))!! }

  private val prefFeedback by lazy { findPreference<Preference>(getString(R.string.key_feedback))!! }
  private val prefAbout by lazy { findPreference<Preference>(getString(R.string.key_about))!! }

  /**
   * Returns true for the four wired preferences to mark the click as handled; any other key
   * returns false.
   */
  override fun onPreferenceClick(pref: Preference): Boolean {
    return when (pref.key) {
      prefSetPattern.key -> {
        launchPatternUnlock()
        true
      }
      prefSetPin.key -> {
        launchPinFlow()
        true
      }
      prefAbout.key -> {
        AboutDialog.show(activity, R.style.PauseDialog)
        true
      }
      prefFeedback.key -> {
        requireActivity().sendFeedback(
            getString(R.string.email),
            getString(R.string.sum_send_feedback),
        )
        true
      }
      else -> false
    }
  }

  private fun launchPatternUnlock() {
    startActivityForResult(Intent(requireActivity(), UnlockPatternActivity::class.java), 1)
  }

  /**
   * With no PIN stored, the user goes straight to setting one and no result is awaited. Otherwise
   * the current PIN must be verified first (code 3) before code 4 opens the set screen.
   */
  private fun launchPinFlow() {
    if (!PinStore.isPinSet(requireContext())) {
      startActivity(Intent(requireActivity(), SetPinActivity::class.java))
    } else {
      startActivityForResult(Intent(requireActivity(), UnlockPinActivity::class.java), 3)
    }
  }

  private fun refreshPreferences() {
    // Falls back to "0" whenever no PIN exists, so a stored "1" cannot remain without a PIN.
    if (!PinStore.isPinSet(requireContext())) {
      prefLockType.value = "0"
    }
    // Exactly one of the two entries is enabled. A value of "0" enables the pattern entry; any
    // other value, such as "1", enables the PIN entry.
    prefSetPattern.isEnabled = prefLockType.value == "0"
    prefSetPin.isEnabled = !(prefSetPattern.isEnabled)
  }

  // Request codes: 0 set PIN for PIN lock, 1 verify pattern, 2 new pattern, 3 verify PIN, 4 new PIN
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      // A cancelled PIN setup reverts to "0". This runs before onResume, so the fresh
      // subscription's first emission picks up the new value.
      0 -> prefLockType.value = if (resultCode == Activity.RESULT_OK) "1" else "0"
      1 -> if (resultCode == Activity.RESULT_OK) {
        startActivityForResult(
            Intent(requireActivity(), SetPatternActivity::class.java), 2,
        )
      }
      // The insert runs off the main thread. If the "pattern_sha1" extra is missing, the !! throws
      // inside the coroutine rather than here.
      2 -> if (resultCode == Activity.RESULT_OK) GlobalScope.launch(Dispatchers.IO) {
        database.keyDao()
            .insertKey(Key("pattern", data?.extras?.getString("pattern_sha1")!!))
      }
      3 -> if (resultCode == Activity.RESULT_OK) {
        startActivityForResult(
            Intent(requireActivity(), SetPinActivity::class.java), 4,
        )
      }
    }
  }
}
