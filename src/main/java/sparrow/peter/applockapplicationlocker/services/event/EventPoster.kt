package sparrow.peter.applockapplicationlocker.services.event

/**
 * simple class for posting event to eventbus
 * save you from writing EventBus.getDefault() for every event post
 */

object EventPoster {
    /**
     * Sends the event through the default bus.
     */
    fun post(event: LockEvent) = getEventBus().post(event)
}
