package com.valrevia.sdk

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.dialog.LoginDialog
import com.valrevia.sdk.ui.login.LoginAssistActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    private fun open(operation: Int): LoginAssistActivity {
        val intent = Intent(TestSdk.start(), LoginAssistActivity::class.java).putExtra("account_operation", operation)
        return Robolectric.buildActivity(LoginAssistActivity::class.java, intent).setup().get()
    }

    @Test
    fun loginOperationShowsLoginDialogWithItsViews() {
        open(1)
        val dialog = ShadowDialog.getLatestDialog() as LoginDialog
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.fb_login_iv).visibility)
        assertTrue(dialog.findViewById<TextView>(R.id.terms_tv).text.contains("\""))
        assertEquals(false, dialog.findViewById<View>(R.id.send_verify_code_bt).isEnabled)
    }
}
