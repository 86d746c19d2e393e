// Small shared helpers: clicks, toasts, dates, permissions, text and seek-bar listener builders
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.icu.util.Calendar
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The block receives the clicked view.
 */
fun View.extClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun showShortToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

fun isNotEmptyOrNull(s: String?): Boolean = !s.isNullOrEmpty()

/**
 * A new formatter per call, in the default locale, so no SimpleDateFormat is shared between
 * threads.
 */
fun getYearMonthDay(pattern: String, calendar: Calendar): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)

/**
 * Runs callback at once when every permission is already granted. Otherwise it parks the callback
 * under requestCode in the activity's map, where onRequestPermissionsResult runs it only after a
 * full grant; a later request with the same code replaces it.
 */
fun checkPermisssion(activity: BaseActivity, requestCode: Int, vararg permissions: String, callback: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        callback()
    } else {
        activity.permissionCallbacks[requestCode] = callback
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}

/**
 * From API 33 (TIRAMISU) image reads need READ_MEDIA_IMAGES; older releases use
 * READ_EXTERNAL_STORAGE.
 */
fun getPermissionExternal(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * Collects afterTextChanged listeners in the order they are added; the watcher from
 * textChangedListener calls each of them with the Editable.
 */
class TextWatcherBuilder {
    val listeners = mutableListOf<(Editable?) -> Unit>()

    fun afterTextChanged(listener: (Editable?) -> Unit) {
        listeners.add(listener)
    }

    fun addTextChangedListener(listener: (Editable?) -> Unit) {
        listeners.add(listener)
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun addNicknameWatcher(listener: suspend (CoroutineScope, Editable?) -> Unit) {
        // UNDISPATCHED on Main: the suspend listener runs inline inside the text callback until
        // its first suspension, then resumes on the main thread.
        listeners.add { s -> GlobalScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { listener(this, s) } }
    }
}

// An extension, so the one-parameter member wins for `{ it }` lambdas and this takes `{ scope, editable -> }`
fun TextWatcherBuilder.afterTextChanged(listener: suspend (CoroutineScope, Editable?) -> Unit) = addNicknameWatcher(listener)

// Rebinding replaces the watcher added earlier (kept in the tag), so watchers never stack
fun EditText.textChangedListener(init: TextWatcherBuilder.() -> Unit) {
    val builder = TextWatcherBuilder().apply(init)
    (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only afterTextChanged is forwarded; the other two callbacks do nothing.
        override fun afterTextChanged(s: Editable?) = builder.listeners.forEach { it(s) }
    }
    tag = watcher
    addTextChangedListener(watcher)
}

class SeekBarChangeBuilder {
    var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    /**
     * A second call replaces the first listener, where TextWatcherBuilder keeps them all.
     */
    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }
}

/**
 * Only progress changes are forwarded, and start and stop of tracking are ignored; setting this
 * replaces any earlier listener on the seek bar.
 */
fun SeekBar.onSeekBarChangeListener(init: SeekBarChangeBuilder.() -> Unit) {
    val builder = SeekBarChangeBuilder().apply(init)
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            builder.progressChanged?.invoke(seekBar, progress, fromUser)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}
