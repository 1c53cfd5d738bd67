/*
 * Carries an integer type; LockService posts type 0 on reaching home.
 */
package sparrow.peter.applockapplicationlocker.services.event

class LockEvent(val type: Int)
