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
        // Nothing is shown for a null or finishing activity, whose window can no longer host a
        // dialog.
        fun show2(activity: Activity?, themeResId: Int){
            if (activity != null){
                if (!activity.isFinishing) {
                    val aboutDialog = AboutDialog(activity, themeResId)
                    aboutDialog.show()
                }
            }
        }
    }


    @SuppressLint("ResourceAsColor")
    private fun buildAboutPage(): Element {
        val description = context.resources.getString(R.string.copy_right)
        val p5_face_lauch_note = Element(description,null)

        p5_face_lauch_note.setIconTint(R.color.about_item_icon_color)
        p5_face_lauch_note.setIconNightTint(android.R.color.white)
        p5_face_lauch_note.setGravity(Gravity.CENTER)
        return p5_face_lauch_note
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        val aboutPageBulder = AboutPage(context)
        aboutPageBulder.setImage(R.mipmap.ic_launcher)
        val appName = context.resources.getString(R.string.app_name)
        aboutPageBulder.setDescription(appName)
        val versionElement = Element()
        // The version text is a fixed literal and must be updated by hand with each release.
        versionElement.setTitle("Version 4.86")
        aboutPageBulder.addItem(versionElement)
        val email =  context.resources.getString(R.string.email)
        aboutPageBulder.addEmail(email)
        aboutPageBulder.addPlayStore("com.app.bm.stone.peter.fingerprintpasscodeapplock")
        aboutPageBulder.addItem(buildAboutPage())
        val aboutPage = aboutPageBulder.create()
        setContentView(aboutPage)

        // The title comes from the same app_name string as the page header.
        setTitle(R.string.app_name)
    }
}
