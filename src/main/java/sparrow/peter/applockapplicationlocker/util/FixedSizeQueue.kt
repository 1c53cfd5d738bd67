/*
 * Holds the last capacity values, prefilled with fillValue so it starts full.
 */
package sparrow.peter.applockapplicationlocker.util

import java.util.concurrent.ArrayBlockingQueue

class FixedSizeQueue<T>(private val capacity: Int, private val fillValue: T) : ArrayBlockingQueue<T>(capacity)  {

    init {

        for (i in 0 until capacity) {
            add(fillValue)
        }
    }

    override val size: Int
        get() = super.size

    /**
     * Being full, each push evicts the oldest: capacity 3 holding 0,0,0 becomes 0,0,5 after
     * push(5).
     */
    fun push(o: T) {

        //Avoid trying to exceed the collection's capacity
        if (remainingCapacity() == 0) {
            poll()
        }

       offer(o)
    }

    operator fun get(i : Int) : T = this.elementAt(i)

}
