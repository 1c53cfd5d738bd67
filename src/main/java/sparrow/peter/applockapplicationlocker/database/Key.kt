/*
 * Room entity for the keys table; type is the primary key, so there is one value per type.
 */
package sparrow.peter.applockapplicationlocker.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "keys")
data class Key(@PrimaryKey @ColumnInfo(name = "Type") val type: String,
               @ColumnInfo(name = "Value") val value: String)
