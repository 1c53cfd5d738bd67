package sparrow.peter.applockapplicationlocker.services.event

import org.greenrobot.eventbus.EventBus

fun getEventBus(): EventBus = EventBus.getDefault()

fun EventBus.registerIfNot(obj: Any) {
    // register is called only when isRegistered(obj) returns false.
    if (!isRegistered(obj))
        register(obj)
}
