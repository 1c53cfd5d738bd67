/*
 * Implements the drawer toggle callback with an empty body; the constructor's presenter parameter
 * is not stored.
 */
package sparrow.peter.applockapplicationlocker.ui.main

class MainPresenterImpl(
    presenter: MainPresenter
) : DrawerToggleListener {


    /* ######################################################################
     * # DrawerToggleListener
     * ######################################################################*/
    override fun onToggled(isOpened: Boolean) {

    }

}
