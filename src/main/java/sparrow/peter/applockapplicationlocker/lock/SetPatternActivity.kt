/*
 * Pattern-setup screen that keeps the base class's flow and, once its onCreate has run, shows this
 * app's own icon.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.os.Bundle
import com.android.library.patternlockview.BaseSetPatternActivity
import sparrow.peter.applockapplicationlocker.util.AppUtils

class SetPatternActivity : BaseSetPatternActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        updateIcon(AppUtils.getAppIcon(packageName))
    }
}
