/*
 * Declares a callback for reporting whether a drawer was opened or closed.
 */
package sparrow.peter.applockapplicationlocker.ui.main

interface DrawerToggleListener {

    fun onToggled(isOpened: Boolean)

}
