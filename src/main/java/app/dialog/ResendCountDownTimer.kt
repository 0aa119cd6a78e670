/*
 * Runs the resend delay for the SMS code button on a LoginDialog. Each tick disables
 * send_verify_code_bt and shows the seconds left. When the timer finishes, the button is
 * re-enabled only if the phone number field is non-empty, its label changes to the resend text,
 * and an analytics event is reported.
 */
package app.dialog

import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import app.stats.AnalyticsReporter
import com.valrevia.sdk.R

class ResendCountDownTimer constructor(
    private val loginDialog: LoginDialog,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        loginDialog.findViewById<Button>(R.id.send_verify_code_bt)
            .isEnabled = loginDialog.findViewById<EditText>(R.id.phone_number_et)
            .text.toString().isNotEmpty()
        loginDialog.findViewById<Button>(R.id.send_verify_code_bt)
            .text = loginDialog.activity.getString(R.string.send_verify_code_bt_resend_text)
        AnalyticsReporter.report(
            "60079988", "resend_button_show"
        )
    }

    override fun onTick(millisUntilFinished: Long) {
        loginDialog.findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
        // Integer division truncates, so 4999 ms left shows 4 and the last ticks under a second
        // show 0.
        loginDialog.findViewById<Button>(R.id.send_verify_code_bt).text =
            loginDialog.activity.getString(R.string.send_verify_code_bt_waiting_text, millisUntilFinished / 1000)
    }
}
