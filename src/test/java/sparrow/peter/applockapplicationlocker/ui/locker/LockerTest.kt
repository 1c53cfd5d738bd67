/*
 * Tests the app list: the RecyclerView in MainActivity, whose rows lock and unlock an app on tap,
 * and PackageAdapter, which lists launchable apps sorted by label and mixes in ad slots. RxJava's
 * computation scheduler is swapped for a TestScheduler, so the 400 ms window that ignores repeated
 * taps only passes when the test advances clock. locked() reads the packages table for the stored
 * state, while lockIcon and the toasts show the visible state. The adapter tests check row order,
 * descriptions and ad positions, and that a lock change notifies one changed row with a payload.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sparrow.peter.applockapplicationlocker.ads.view.AdContainerView
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.installApp
import sparrow.peter.applockapplicationlocker.query
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class LockerTest {
    /** Clock of the 400 ms tap window (RxJava's computation scheduler). */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        freshInstall()
        // Every computation-scheduler lookup now returns clock; tearDown resets the plugins so
        // later tests get the real scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Like idleUntil, letting frames (layout, rebinds) run as well. */
    private fun waitFrames(done: () -> Boolean) =
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); done() }

    private fun locked() = query("SELECT Name FROM packages")

    /**
     * Only attached children are searched, so this is null until the row has been laid out.
     */
    private fun RecyclerView.rowOf(title: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text == title }

    /**
     * The resource the lock icon's drawable was created from, telling locked from open.
     */
    private fun lockIcon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.iv_lock_state).drawable).createdFromResId

    @Test
    fun tappingARowLocksThenUnlocksTheApp() {
        installApp("com.example.mail", "Mail")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFrames { list.rowOf("Mail") != null }
        val row = list.rowOf("Mail")!!
        assertEquals("Third-party app", row.findViewById<TextView>(R.id.tv_description).text)
        assertEquals(R.drawable.fr_locker_lock_open, lockIcon(row))

        row.performClick()
        // Waits for the Locked toast; by then the package is in the table and the icon shows
        // locked.
        waitFrames { ShadowToast.getTextOfLatestToast() == "Locked" }
        assertEquals(listOf("com.example.mail"), locked())
        assertEquals(R.drawable.fr_locker_lock, lockIcon(row))

        row.performClick() // within 400 ms of the first tap: not counted
        // Twenty frames with short real sleeps give any work from the ignored tap time to finish;
        // the table must be unchanged.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(10) }
        assertEquals(listOf("com.example.mail"), locked())

        // Moving the test clock 400 ms closes the ignore window, so the next tap counts and
        // unlocks.
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS)
        row.performClick()
        waitFrames { ShadowToast.getTextOfLatestToast() == "Unlocked" }
        assertEquals(emptyList<String>(), locked())
        assertEquals(R.drawable.fr_locker_lock_open, lockIcon(row))
        // Two toasts in all, so the ignored tap showed none.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun listsLaunchableAppsByLabelIgnoringCaseWithAnAdSlotEveryEighthRow() {
        // A system app and an app with no launcher entry; only the system app is listed, first by
        // label.
        installApp("com.sys.alpha", "Alpha", system = true)
        installApp("com.hidden", "Hidden", launcher = false)
        val labels = "beta Camera delta Echo foxtrot Golf hotel India juliet Kilo lima Mike november Oscar".split(" ")
        // Installed in random order, so the assertion proves sorting; the labels mix upper and
        // lower case and are expected in case-insensitive order.
        labels.shuffled().forEach { installApp("com.example.${it.lowercase()}", it) }

        val adapter = PackageAdapter(app, "unit", true, true, null).apply { setLockedPackages(emptyList()) }
        val rows = adapter.items.filterIsInstance<PackageItem>()
        assertEquals(listOf("Alpha") + labels, rows.map { it.title }) // never this app, nor Hidden
        assertEquals("System app", rows[0].description)
        assertEquals("Third-party app", rows[1].description)
        // Fifteen app rows with an ad slot at every eighth position: ad at 0, seven apps, ad at 8,
        // seven apps, ad at 16, then the last app.
        assertEquals(listOf(0, 8, 16), adapter.items.indices.filter { adapter.items[it] is AdContainerView })

        val noAds = PackageAdapter(app, "unit", true, false, null).apply { setLockedPackages(emptyList()) }
        // With false in the fourth argument there are no ad slots, only the same app rows.
        assertEquals(rows, noAds.items)
    }

    @Test
    fun aLockChangeIsOneRowChangeWithThePayload() {
        listOf("Alpha", "Beta").forEach { installApp("com.example.${it.lowercase()}", it) }
        val adapter = PackageAdapter(app, "unit", true, true, null).apply { setLockedPackages(emptyList()) }
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) { events += "changed $start $count $payload" }
            override fun onItemRangeInserted(start: Int, count: Int) { events += "inserted $start $count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { events += "removed $start $count" }
            override fun onItemRangeMoved(from: Int, to: Int, count: Int) { events += "moved $from $to" }
        })
        // Locking beta, at position 2 after the ad at 0 and alpha at 1, must notify one changed
        // item with payload 0 and no inserts, removals or moves.
        adapter.setLockedPackages(listOf("com.example.beta"))
        assertEquals(listOf("changed 2 1 0"), events)
        assertEquals(true, (adapter.items[2] as PackageItem).isLocked)
    }
}
