/*
 * Builds one shared ad request at class init, registering every build-config test device id plus
 * one hard-coded id.
 */
package sparrow.peter.applockapplicationlocker.ads.view

import com.google.android.gms.ads.AdRequest
import sparrow.peter.applockapplicationlocker.BuildConfig

object AdRequests {
    val testRequest: AdRequest

    init {

        val builder = AdRequest.Builder()
        for (id in BuildConfig.testDeviceIds) {
            builder.addTestDevice(id)
        }
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        testRequest = builder.build()

    }
}
