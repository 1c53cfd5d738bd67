/*
 * One shared wrapper over PackageDao, created with double-checked locking; every getPackages
 * caller gets the same LiveData, created once, and removals and inserts go straight to the DAO.
 */
package sparrow.peter.applockapplicationlocker.database

class PackageRepository private constructor(private val database: AppDatabase) {

    /**
     * Works although packageDao is declared below, because packageDao is a getter with no stored
     * field and database is already set by the constructor.
     */
    private val packages = packageDao.observePackages()

    private val packageDao get() = database.packageDao()

    fun removePackage(pkgName: String) = packageDao.deletePackage(pkgName)

    fun getPackages() = packages

    suspend fun insertPackage(item: Package) = packageDao.insertPackage(item)

    companion object {

        @Volatile
        private var instance: PackageRepository? = null

        // The database passed on the first call wins; later calls return that instance whatever
        // database they pass.
        fun getInstance(database: AppDatabase) = instance ?: synchronized(this) {
            instance ?: PackageRepository(database).also { instance = it }
        }
    }
}
