/*
 * Shows the current uid with two choices. Switch account opens a new LoginDialog only while the
 * activity is alive, and clears this dialog's dismiss listener before dismissing it. Continue
 * finishes the activity.
 */
package app.dialog

import android.widget.Button
import android.widget.TextView
import app.ui.BaseDialog
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import tv.athena.platform.components.AeFragmentActivity

class SwitchAccountDialog internal constructor(
    override val activity: AeFragmentActivity
) : BaseDialog(activity) {

    init {
        setContentView(R.layout.layout_switch_account)
        findViewById<TextView>(R.id.uid_tv).apply {
            text = ValreViaManager.userInfo?.uid.toString()
        }
        findViewById<Button>(R.id.switch_account_bt).setOnClickListener {
            takeIf { !activity.isDestroyed && !activity.isFinishing }?.also {
                setOnDismissListener(null)
                LoginDialog(activity).show()
                dismiss()
            }
        }

        findViewById<Button>(R.id.continue_to_game_bt).setOnClickListener { activity.finish() }
    }

}
