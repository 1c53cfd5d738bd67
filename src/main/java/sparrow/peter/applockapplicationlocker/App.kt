/*
 * Sets up process-wide state at application start: it stores itself in the top-level app, gives
 * splitties its app context, starts ads with IDs read from resources, configures Crashlytics
 * through Fabric, builds the Dagger graph into appComponent and plants a Timber tree. Once its
 * tree is planted, ReleaseTree drops verbose and debug logs and passes every other log line, and
 * any error or warning throwable, to CrashReporter.
 */
package sparrow.peter.applockapplicationlocker

import android.util.Log
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import io.fabric.sdk.android.Fabric
import splitties.init.injectAsAppCtx
import sparrow.peter.applockapplicationlocker.di.AppComponent
import sparrow.peter.applockapplicationlocker.di.DaggerAppComponent
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper
import timber.log.Timber

open class App: MultiDexApplication() {

    /**
     * Open so a subclass can plant a different tree; the default is ReleaseTree.
     */
    protected open val tree: Timber.Tree = ReleaseTree()

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup step, so code run by those steps can already read the
        // global app.
        app = this
        // splitties' appCtx (the toasts' context) is set here, not left to App Startup's provider.
        injectAsAppCtx()
        AdHelper.initAds(resources.getString(R.string.admob_app_id),
            arrayOf(resources.getString(R.string.ad_unit_id_interstitial)))
        initCrashlytics()
        initDagger()
        // Planted last, so Timber calls made during the earlier setup steps reach no tree.
        Timber.plant(tree)
    }

    private fun initDagger() {
        // AppModule holds no bindings of its own, so the generated builder takes no instance of it.
        appComponent = DaggerAppComponent.builder()
            .build()
    }

    private fun initCrashlytics() {
        val config = Crashlytics.Builder()
        val core = CrashlyticsCore.Builder()
        core.disabled(false)
        config.core(core.build())
        Fabric.with(this, config.build())
    }

    companion object {
        /**
         * Reading this before onCreate has run initDagger throws
         * UninitializedPropertyAccessException; ActivityModule.inject depends on it.
         */
        lateinit var appComponent: AppComponent
    }

    class ReleaseTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            when (priority) {
                // Only VERBOSE and DEBUG stop here; INFO, WARN, ERROR and ASSERT go on.
                Log.VERBOSE, Log.DEBUG -> return
            }

            CrashReporter.logToCrashlytics(priority, tag, message)
            // A throwable is recorded only for ERROR or WARN; with INFO or ASSERT only the message
            // is logged.
            t?.let {
                when (priority) {
                    Log.ERROR -> {
                        CrashReporter.recordError(t)
                    }
                    Log.WARN -> {
                        CrashReporter.recordWarning(t)
                    }
                }
            }
        }
    }

    class CrashReporter {

        companion object {

            fun recordError(t: Throwable) {}

            fun recordWarning(t: Throwable) {}

            fun logToCrashlytics(priority: Int, tag: String?, message: String) {}
        }
    }
}
