// Stand-in for an inline activity-result library (not served): starts an activity for a result
// through androidx.activity's ActivityResultRegistry, which works after the activity has started.
package inline.activity.result

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

class ResultRequest internal constructor() {
    internal var failed: ((ActivityResult) -> Unit)? = null

    /** Runs when the started activity ends with anything but RESULT_OK. */
    fun onFailed(block: (ActivityResult) -> Unit): ResultRequest = apply { failed = block }
}

private val requestCount = AtomicInteger()

fun startForResult(activity: ComponentActivity, intent: Intent, onSuccess: (ActivityResult) -> Unit): ResultRequest {
    val request = ResultRequest()
    var launcher: ActivityResultLauncher<Intent>? = null
    launcher = activity.activityResultRegistry.register(
        "inline_result_" + requestCount.incrementAndGet(),
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        launcher?.unregister()
        if (result.resultCode == Activity.RESULT_OK) onSuccess(result) else request.failed?.invoke(result)
    }
    launcher.launch(intent)
    return request
}
