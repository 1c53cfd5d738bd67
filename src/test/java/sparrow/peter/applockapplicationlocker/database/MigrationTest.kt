/*
 * Checks that an Applock.db written in an older schema is upgraded when the app opens it. Each
 * test starts from freshInstall, then oldDatabase builds the legacy LockState, KeyPin and
 * KeyPattern tables and stamps a user_version. The tests then expect the old rows to show up in
 * the new packages and keys tables, read through the shared query and storedKey helpers.
 */
package sparrow.peter.applockapplicationlocker.database

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sparrow.peter.applockapplicationlocker.app
import sparrow.peter.applockapplicationlocker.freshInstall
import sparrow.peter.applockapplicationlocker.idleUntil
import sparrow.peter.applockapplicationlocker.query
import sparrow.peter.applockapplicationlocker.lock.UnlockPatternActivity
import sparrow.peter.applockapplicationlocker.storedKey
import sparrow.peter.applockapplicationlocker.ui.entrance.EntryActivity

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Before
    fun setUp() = freshInstall()

    /** An Applock.db as an old version of the app left it. */
    private fun oldDatabase(version: Int, vararg names: String?) {
        // Deleting first means the legacy tables below are created on an empty file, not on top of
        // whatever an earlier step wrote.
        app.deleteDatabase("Applock.db")
        app.openOrCreateDatabase("Applock.db", Context.MODE_PRIVATE, null).use { db ->
            db.execSQL("CREATE TABLE LockState (PackageName TEXT)")
            db.execSQL("CREATE TABLE KeyPin (Pin TEXT)")
            db.execSQL("CREATE TABLE KeyPattern (Pattern TEXT)")
            // Each vararg name becomes its own row, duplicates and nulls included. It is bound as
            // a parameter, so a Kotlin null is stored as SQL NULL.
            names.forEach { db.execSQL("INSERT INTO LockState VALUES (?)", arrayOf(it)) }
            db.execSQL("INSERT INTO KeyPin VALUES ('1234')")
            db.execSQL("INSERT INTO KeyPattern VALUES ('pattern-hash')")
            // The SQLite user_version set here marks the file as this old schema version, and the
            // upgrade path is chosen from it.
            db.version = version
        }
    }

    @Test
    fun version4FileUpgradesAndTheAppStartsWithItsPattern() {
        oldDatabase(4, "com.example.mail")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val entry = Robolectric.buildActivity(EntryActivity::class.java, launch).setup().get()
        // The main looper is run until the entry records a for-result start, so the intent can be
        // inspected right after.
        idleUntil { shadowOf(entry).peekNextStartedActivityForResult() != null }

        assertEquals(UnlockPatternActivity::class.java.name,
            shadowOf(entry).peekNextStartedActivityForResult().intent.component!!.className)
        // Version 5 shows the upgrade ran to the end. The legacy KeyPin and KeyPattern values must
        // reappear under the key names pin and pattern.
        assertEquals(5, AppDatabase.getDatabase(app).openHelper.readableDatabase.version)
        assertEquals(listOf("com.example.mail"), query("SELECT Name FROM packages"))
        assertEquals("1234", storedKey("pin"))
        assertEquals("pattern-hash", storedKey("pattern"))
        // Only the two new tables may remain, so all three legacy tables must have been dropped.
        // The IN list limits the check so other tables in the file don't count.
        assertEquals(listOf("keys", "packages"),
            query("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('LockState', 'KeyPin', 'KeyPattern', 'keys', 'packages') ORDER BY name"))
    }

    @Test
    fun version3KeepsEachOldNameOnceAndDropsNulls() {
        // Four rows, two equal and one NULL, must become exactly two packages. ORDER BY keeps the
        // comparison independent of insertion order.
        oldDatabase(3, "com.a", "com.a", null, "com.b")
        assertEquals(listOf("com.a", "com.b"), query("SELECT Name FROM packages ORDER BY Name"))
    }
}
