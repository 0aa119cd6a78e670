package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.bean.GUserInfo

/**
 * The window spans the full width, wraps its height, sits at gravity (centered unless given) and
 * has a transparent background.
 */
open class BaseDialog(
    open val activity: Activity,
    @JvmField val gravity: Int = Gravity.CENTER
) : Dialog(activity, R.style.BaseDialog) {
    /**
     * Touching outside the dialog does not dismiss it, but the back key does.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(true)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravity)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Any dismissal finishes the host activity, so this dialog assumes it owns that activity.
        setOnDismissListener {
            activity.finish()
        }
    }


    /**
     * Looks up the content views and sets their listeners; subclasses with views override it.
     */
    open fun bindViews() {
    }

    /**
     * Checks the user's identity after login; LoginDialog overrides it.
     */
    open fun checkVerifyIdentify() {
    }

    /**
     * Updates ValreViaManager's user and uid and also persists the user as JSON in private
     * preferences; apply() writes the preferences asynchronously.
     */
    fun saveUserInfo(userInfo: GUserInfo) {
        // Memory is updated first, so ValreViaManager readers see the new user before the
        // preferences write lands.
        ValreViaManager.userInfo = userInfo
        ValreViaManager.uid = userInfo.uid
        // Same preferences file and key that ValreViaManager.initLogin reads back and logout
        // removes.
        activity.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(Constants.KEY_GAME_USER_INFO, userInfo.toJson()).apply()
    }
}
