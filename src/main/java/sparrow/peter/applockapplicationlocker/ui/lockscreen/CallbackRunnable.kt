/*
 * Wraps a lambda as a Runnable so it can be given to postDelayed.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

class CallbackRunnable(private val callback: () -> Unit) : Runnable {
    override fun run() = callback()
}
