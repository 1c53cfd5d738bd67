package sparrow.peter.applockapplicationlocker.services.event

import sparrow.peter.applockapplicationlocker.services.event.EventBus

fun getEventBus(): EventBus = EventBus.getDefault()

fun EventBus.registerIfNot(obj: Any) {
    // p is called only when j(obj) returns false.
    if (!j(obj))
        p(obj)
}
