/*
 * Dagger module that supplies MainActivity's presenter. The provider keeps a NavigationPresenter
 * in a TagStore built on the activity's fragment manager, keyed by the activity's class name. When
 * one is already stored, it is reused and pointed at the current activity instead of being created
 * again. ActivityModule.inject is the single call an activity makes to get its fields filled
 * through the app component.
 */
package sparrow.peter.applockapplicationlocker.di

import dagger.Module
import dagger.Provides
import java.lang.ref.WeakReference
import sparrow.peter.applockapplicationlocker.App
import sparrow.peter.applockapplicationlocker.ui.main.MainActivity
import sparrow.peter.applockapplicationlocker.ui.main.MainPresenter
import sparrow.peter.applockapplicationlocker.ui.navigation.NavigationPresenter
import sparrow.peter.applockapplicationlocker.util.TagStore
import sparrow.peter.applockapplicationlocker.utils.fragmentManager as fm

@Module
class AppModule {

    @Module
    class ActivityModule(private val activity: MainActivity) {

        @ActivityScope
        @Provides
        fun providePresenter(): MainPresenter {

            val tag = activity::class.java.name
            val store = TagStore(activity.fm, tag)

            var presenter: NavigationPresenter
            // A new presenter is made and stored when the store is new or holds nothing under the
            // tag; otherwise the stored one is reused.
            if (store.isNew() || store.get(tag) == null) {
                presenter = NavigationPresenter(activity)
                store.put(tag, presenter)
            } else {
                // Whatever is stored under this tag must be a NavigationPresenter, or this cast
                // throws ClassCastException.
                presenter = store.get(tag) as NavigationPresenter
                // The view is held weakly, so the presenter does not keep the activity from being
                // garbage-collected.
                presenter.viewRef = WeakReference(activity)
            }
            return presenter
        }

        companion object {
            fun inject(main: MainActivity) {
                // Requires App.onCreate to have run, since appComponent is lateinit.
                App.appComponent
                        .createActivityComponent(ActivityModule(main))
                        .inject(main)
            }
        }
    }
}
