package sparrow.peter.applockapplicationlocker.ui.lockscreen

import androidx.lifecycle.Observer
import sparrow.peter.applockapplicationlocker.database.Key2

/**
 * A named Observer instance, so exactly the same object can be passed to removeObserver. Null
 * values are forwarded.
 */
class AttachObserver(private val callback: (Key2?) -> Unit): Observer<Key2> {
    override fun onChanged(t: Key2?) = callback(t)
}
