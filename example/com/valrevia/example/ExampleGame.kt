/*
 * Runs on Robolectric's main looper. play waits until initLogin has set ValreViaManager.auth, then
 * replays the intent the game started. It hands the newest dialog's root view to show, which walks
 * the view tree depth first.
 */
package com.valrevia.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.valrevia.sdk.R
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.ui.login.LoginAssistActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView

/**
 * Plays the example game under Robolectric: prints the login dialog that the game opens, with the
 * terms box already ticked, then plays as a guest, as a player would.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    @Test
    fun play() {
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // auth is set by a task posted to the main looper, so the loop has to idle that looper
        // itself; sleeping alone would never run the task.
        while (ValreViaManager.auth == null) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Robolectric records started activities rather than launching them, so the intent that
        // login() sent is built into LoginAssistActivity here.
        Robolectric.buildActivity(LoginAssistActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val dialog = ShadowDialog.getLatestDialog()
        println("The login dialog shows:")
        show(dialog.window!!.decorView)

        ShadowView.clickOn(dialog.findViewById(R.id.guest_login_iv))
        // Runs the work the click posted, so the login events print before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        // CheckBox extends TextView, so its branch has to come first. Buttons fall to the TextView
        // branch and print their class name, and an empty text falls back to the hint.
        when (view) {
            is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it)) }
            is CheckBox -> println("  CheckBox: ${if (view.isChecked) "ticked" else "not ticked"}")
            is TextView -> println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { view.hint ?: "" }}")
            is ImageView -> println("  image: ${view.contentDescription}")
        }
    }
}
