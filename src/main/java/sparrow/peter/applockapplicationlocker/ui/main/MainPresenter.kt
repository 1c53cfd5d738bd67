package sparrow.peter.applockapplicationlocker.ui.main

import android.view.MenuItem

/**
 * Presenter for the screen.
 */
interface MainPresenter {


    /**
     * This is called when the options item is selected.
     *
     * @param item an item instance.
     */
    fun handleOptionsItem(item: MenuItem): Boolean

    /**
     * This is called when the navigation item is selected.
     *
     * @param item an item instance.
     */
    fun handleNavigationItem(item: MenuItem): Boolean

    /**
     * isChangingConfigurations is true when the activity will be recreated, such as on rotation.
     */
    fun onDestroy(isChangingConfigurations: Boolean)

}
