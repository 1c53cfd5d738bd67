/*
 * Adapts a lambda to a LiveData Observer of nullable Key and hands each change straight to the
 * callback.
 */
package sparrow.peter.applockapplicationlocker.ui.lockscreen

import androidx.lifecycle.Observer
import sparrow.peter.applockapplicationlocker.database.Key

class AttachObserver(private val callback: (Key?) -> Unit): Observer<Key?> {
    override fun onChanged(t: Key?) = callback(t)
}
