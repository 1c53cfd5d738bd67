// Stand-in for the views that the kotlin-android-extensions compiler plugin made from
// res/layout/activity_main.xml (that plugin refuses to run on Kotlin 1.9): one property per view.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R
import com.google.android.material.navigation.NavigationView

val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
val Activity.ad_view_container: FrameLayout get() = findViewById(R.id.ad_view_container)
