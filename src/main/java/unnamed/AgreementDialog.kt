// First-run agreement dialog: agree, disagree and the two agreement links
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R

class AgreementDialog(
    activity: Activity,
    private val onAgree: () -> Unit,
    private val onDisagree: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val onUser: () -> Unit
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Back and outside taps can't dismiss it, so the user has to pick agree or disagree.
        setCancelable(false)
        // The two links leave the dialog open, so it is still showing when the agreement page
        // closes.
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener { onPrivacy() }
        findViewById<TextView>(R.id.tv_user).setOnClickListener { onUser() }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Dismissed before the callback, so the callback can start another screen or finish
            // the activity without the dialog still attached.
            dismiss()
            onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            onDisagree()
        }
    }
}
