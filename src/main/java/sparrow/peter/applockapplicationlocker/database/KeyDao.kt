/*
 * Room access to keys: insertKey overwrites any row of the same type, and observeKey emits that
 * row, or null when none exists, as LiveData.
 */
package sparrow.peter.applockapplicationlocker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KeyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKey(key: Key)

    @Query("SELECT * FROM keys WHERE Type = :type")
    fun observeKey(type: String) : LiveData<Key?>
}
