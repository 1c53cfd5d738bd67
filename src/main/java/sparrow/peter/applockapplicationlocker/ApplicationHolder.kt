/*
 * Global App instance; App.onCreate assigns it, and reading it earlier throws.
 */
package sparrow.peter.applockapplicationlocker

lateinit var app: App
