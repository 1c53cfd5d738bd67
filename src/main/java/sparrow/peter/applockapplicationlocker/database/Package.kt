/*
 * Room entity for the packages table; the name is the primary key.
 */
package sparrow.peter.applockapplicationlocker.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "packages")
data class Package(@PrimaryKey @ColumnInfo(name = "Name") val pkgName: String)
