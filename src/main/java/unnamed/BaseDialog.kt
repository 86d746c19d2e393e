// Base dialog: content layout, dim amount, then setupPickers()
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle

abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0.5f

    abstract fun setupPickers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the dim amount and setupPickers so that the pickers can find
        // their views.
        setContentView(getLayoutId())
        // Skipped when the dialog has no window.
        window?.setDimAmount(getDimAmount())
        setupPickers()
    }
}
