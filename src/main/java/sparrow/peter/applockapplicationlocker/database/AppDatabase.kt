/*
 * Room database over the packages and keys tables at schema version 5, handed out as one shared
 * instance by getDatabase. Upgrades from version 3 or 4 run the same SQL, which copies rows from
 * the old tables into the new ones and then drops the old ones. Any other upgrade path with no
 * migration falls back to destructive migration, which recreates the tables empty.
 */
package sparrow.peter.applockapplicationlocker.database

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [(Package::class), (Key::class)], version = 5)
abstract class AppDatabase : RoomDatabase() {

    abstract fun packageDao(): PackageDao

    abstract fun keyDao(): KeyDao

    companion object {

        /**
         * Volatile so that once one thread writes INSTANCE, other threads see it at the first,
         * unlocked check.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        val MIGRATION_3_5: Migration = object : Migration(3, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                migrateSchema(database)
            }
        }

        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                migrateSchema(database)
            }
        }

        /**
         * Each copy runs before its source table is dropped. Because packages.Name and keys.Type
         * are primary keys, INSERT OR IGNORE keeps the first row per name or type; for example,
         * two KeyPin rows give only one ('pin', value) row in keys. The same steps serve both
         * version 3 and version 4, so both must have LiveState's counterpart tables LockState,
         * KeyPin and KeyPattern.
         */
        private fun migrateSchema(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE packages ( Name TEXT PRIMARY KEY NOT NULL )")
            database.execSQL("INSERT OR IGNORE INTO packages ( Name ) SELECT PackageName " +
                    "FROM LockState WHERE PackageName is NOT NULL")
            database.execSQL("CREATE TABLE keys ( Type TEXT PRIMARY KEY NOT NULL, Value TEXT NOT NULL )")
            database.execSQL(
                    "INSERT OR IGNORE INTO keys ( Type, Value ) SELECT 'pin' AS Type, Pin " +
                            "FROM KeyPin UNION SELECT 'pattern' AS Type, Pattern FROM KeyPattern")
            database.execSQL("DROP TABLE LockState")
            database.execSQL("DROP TABLE KeyPin")
            database.execSQL("DROP TABLE KeyPattern")
        }

        fun getDatabase(app: Application): AppDatabase =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: Room.databaseBuilder(app,
                            AppDatabase::class.java,
                            "Applock.db")
                            .addMigrations(MIGRATION_3_5, MIGRATION_4_5)
                            .fallbackToDestructiveMigration()
                            .build()
                            .also { INSTANCE = it }
                }
    }
}
