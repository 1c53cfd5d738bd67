// Stand-in for the views that the kotlin-android-extensions compiler plugin made from
// res/layout/base_pattern_activity.xml (that plugin refuses to run on Kotlin 1.9).
package kotlinx.android.synthetic.main.base_pattern_activity

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.android.library.patternlockview.view.PatternView
import com.app.bm.stone.peter.fingerprintpasscodeapplock.R

val Activity.pattern_view: PatternView get() = findViewById(R.id.pattern_view)
val Activity.message_text: TextView get() = findViewById(R.id.message_text)
val Activity.btn_settings: ImageButton get() = findViewById(R.id.btn_settings)
val Activity.iv_icon: ImageView get() = findViewById(R.id.iv_icon)
