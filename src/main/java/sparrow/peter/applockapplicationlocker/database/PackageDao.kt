/*
 * Room access to packages: delete by name, observe every row as LiveData, and insert with REPLACE,
 * so inserting an existing name overwrites its row rather than failing.
 */
package sparrow.peter.applockapplicationlocker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PackageDao {

    @Query("DELETE FROM packages WHERE Name = :pkgName")
    fun deletePackage(pkgName: String)

    @Query("SELECT * FROM packages")
    fun observePackages() : LiveData<List<Package>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPackage(pkg: Package)
}
