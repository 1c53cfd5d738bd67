/*
 * Dagger graph: the app-level component built in App creates an activity-scoped subcomponent for
 * each ActivityModule. That subcomponent injects a MainActivity's fields and returns the same
 * activity.
 */
package sparrow.peter.applockapplicationlocker.di

import dagger.Component
import dagger.Subcomponent
import sparrow.peter.applockapplicationlocker.di.AppModule.ActivityModule
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity

@Component(modules = [AppModule::class])
interface AppComponent {

    fun createActivityComponent(module: ActivityModule): ActivityComponent

    @ActivityScope
    @Subcomponent(modules = [(ActivityModule::class)])
    interface ActivityComponent {
        fun inject(main: MainActivity): MainActivity
    }
}
