package sparrow.peter.applockapplicationlocker.ui.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import i.a.a.a
import i.a.a.c_2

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
    private fun buildAboutPage(): c_2 {
        val description = context.resources.getString(R.string.copy_right)
        val p5_face_lauch_note = c_2(description,null)

        p5_face_lauch_note.l(R.color.about_item_icon_color)
        p5_face_lauch_note.k(android.R.color.white)
        p5_face_lauch_note.i(Gravity.CENTER)
        return p5_face_lauch_note
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        val aboutPageBulder = a(context)
        aboutPageBulder.k(R.mipmap.ic_launcher)
        val appName = context.resources.getString(R.string.app_name)
        aboutPageBulder.j(appName)
        val versionElement = c_2()
        // The version text is a fixed literal and must be updated by hand with each release.
        versionElement.n("Version 4.86")
        aboutPageBulder.d(versionElement)
        val email =  context.resources.getString(R.string.email)
        aboutPageBulder.b(email)
        aboutPageBulder.e("com.app.bm.stone.peter.fingerprintpasscodeapplock")
        aboutPageBulder.d(buildAboutPage())
        val aboutPage = aboutPageBulder.g()
        setContentView(aboutPage)

        // The title comes from the same app_name string as the page header.
        setTitle(R.string.app_name)
    }
}
