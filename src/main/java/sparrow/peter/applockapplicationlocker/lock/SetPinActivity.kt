/*
 * PIN-setup screen that keeps the base class's flow and, once its onCreate has run, sets the icon
 * and background from this app's own icon.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.os.Bundle
import com.android.library.pinlockview.BaseSetPinActivity
import sparrow.peter.applockapplicationlocker.util.AppUtils

class SetPinActivity : BaseSetPinActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setIconAndBackground(AppUtils.getAppIcon(packageName))
    }
}
