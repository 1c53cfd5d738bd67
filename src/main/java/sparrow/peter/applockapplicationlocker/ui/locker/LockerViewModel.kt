/*
 * Exposes the stored package list as LiveData and runs inserts and deletes through
 * PackageRepository on Dispatchers.IO inside viewModelScope. The repository comes from a shared
 * instance built on the application's database.
 */
package sparrow.peter.applockapplicationlocker.ui.locker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sparrow.peter.applockapplicationlocker.database.AppDatabase
import sparrow.peter.applockapplicationlocker.database.Package
import sparrow.peter.applockapplicationlocker.database.PackageRepository

class LockerViewModel(app : Application): AndroidViewModel(app){

    private val packageRepository : PackageRepository

    /**
     * The getter calls getPackages on every read rather than keeping a field.
     */
    val packages : LiveData<List<Package>>
    get() = packageRepository.getPackages()

    init {
        packageRepository = PackageRepository.getInstance(AppDatabase.getDatabase(app))
    }

    /**
     * Returns the Job so a caller can wait for or cancel the write, which also stops when
     * viewModelScope is cancelled.
     */
    fun insertPackage(pkg: Package): Job = viewModelScope.launch(Dispatchers.IO) {
        packageRepository.insertPackage(pkg)
    }

    fun deletePackage(pkgName: String): Job = viewModelScope.launch(Dispatchers.IO) {
        packageRepository.removePackage(pkgName)
    }

}
