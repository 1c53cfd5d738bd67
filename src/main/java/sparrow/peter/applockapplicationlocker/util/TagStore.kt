package sparrow.peter.applockapplicationlocker.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Values kept across activity recreation, in a retained fragment added under [tag]. isNew is true
 * when that fragment had to be created, so nothing was kept yet.
 */
class TagStore(fm: FragmentManager, tag: String) {
    private val holder: Holder
    private val new: Boolean

    init {
        val found = fm.findFragmentByTag(tag) as? Holder
        new = found == null
        holder = found ?: Holder().also { fm.beginTransaction().add(it, tag).commitNow() }
    }

    fun isNew(): Boolean = new

    fun get(key: String): Any? = holder.values[key]

    fun put(key: String, value: Any) {
        holder.values[key] = value
    }

    class Holder : Fragment() {
        val values = HashMap<String, Any>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            retainInstance = true
        }
    }
}
