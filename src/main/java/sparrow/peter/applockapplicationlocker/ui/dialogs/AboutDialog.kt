package sparrow.peter.applockapplicationlocker.ui.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import mehdi.sakout.aboutpage.AboutPage
import mehdi.sakout.aboutpage.Element

class  AboutDialog :Dialog{


    constructor(activity: Activity, themeResId:Int):super(activity, themeResId)


    companion object{
        // Nothing is shown for a null or finishing activity, since the dialog needs a live window
        // to attach to.
        fun show(activity: Activity?, themeResId: Int){
            if (activity != null){
                if (!activity.isFinishing) {
                    val aboutDialog = AboutDialog(activity, themeResId)
                    aboutDialog.show()
                }
            }
        }
    }


    /**
     * setIconTint is given a color resource id, which the ResourceAsColor lint check would
     * otherwise flag.
     */
    @SuppressLint("ResourceAsColor")
    private fun buildCopyrightElement(): Element {
        val description = context.resources.getString(R.string.copy_right)
        val copyrightElement = Element(description,null)

        copyrightElement.setIconTint(R.color.about_item_icon_color)
        copyrightElement.setIconNightTint(android.R.color.white)
        copyrightElement.setGravity(Gravity.CENTER)
        return copyrightElement
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        val aboutPageBuilder = AboutPage(context)
        aboutPageBuilder.setImage(R.mipmap.ic_launcher)
        val appName = context.resources.getString(R.string.app_name)
        aboutPageBuilder.setDescription(appName)
        val versionElement = Element()
        versionElement.setTitle("Version 4.86")
        aboutPageBuilder.addItem(versionElement)
        val email =  context.resources.getString(R.string.email)
        aboutPageBuilder.addEmail(email)
        aboutPageBuilder.addPlayStore("com.app.bm.stone.peter.fingerprintpasscodeapplock")
        aboutPageBuilder.addItem(buildCopyrightElement())
        val aboutPage = aboutPageBuilder.create()
        setContentView(aboutPage)

        setTitle(R.string.app_name)
    }
}
