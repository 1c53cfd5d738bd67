package sparrow.peter.applockapplicationlocker

import android.util.Log
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.crashlytics.android.e.l_2
import sparrow.peter.applockapplicationlocker.di.AppComponent
import sparrow.peter.applockapplicationlocker.di.AppModule
import sparrow.peter.applockapplicationlocker.di.DaggerAppComponent
import sparrow.peter.applockapplicationlocker.ads.view.AdHelper

open class App: c.o.b() {

    /**
     * Open so a subclass can supply a different value; ReleaseTree is the default.
     */
    protected open val tree: l.a.a.b = ReleaseTree()

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so the later steps can already read the global app.
        app = this
        AdHelper.initAds(resources.getString(R.string.admob_app_id),
            resources.getString(R.string.ad_unit_id_interstitial))
        initCrashlytics()
        initDagger()
        l.a.a.b(tree)
    }

    private fun initDagger() {
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule())
            .build()
    }

    private fun initCrashlytics() {
        val config = com.crashlytics.android.a.a_2()
        val core = l_2.d_2()
        core.b(false)
        config.b(core.a())
        f.a.a.a.c_2.x(this, config.a())
    }

    companion object {
        /**
         * Reading this before initDagger has run in onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
    }

    class ReleaseTree : l.a.a.b() {

        /**
         * Verbose and debug messages are dropped. A throwable is recorded only at ERROR or WARN;
         * at other priorities only the message is logged.
         */
        override fun g(priority: Int, tag: String?, message: String, t: Throwable?) {
            when (priority) {
                Log.VERBOSE, Log.DEBUG -> return
            }

            CrashReporter.logToCrashlytics(priority, tag, message)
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
