/*
 * Hosts the account dialogs. On creation it reads an operation code from the launching intent and
 * shows the login, bind-account or switch-account dialog with this activity as host. It shows
 * login when the intent has no code. It closes itself when the activity started under
 * REQUEST_CODE_START_WEB_VIEW_ACTIVITY returns result code 1001.
 */
package com.valrevia.sdk.ui.login

import android.content.Intent
import android.os.Bundle
import app.pay.ValreViaLog
import app.dialog.BindAccountDialog
import app.dialog.LoginDialog
import app.dialog.SwitchAccountDialog
import com.valrevia.sdk.Constants
import tv.athena.platform.components.AeFragmentActivity

/**
 *  具备登录功能的宿主容器，主要用作登录入口使用
 */
class LoginAssistActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValreViaLog.i("LoginAssistActivity", "onCreate" )

        // An unknown operation code shows no dialog and leaves the activity open with nothing on
        // it.
        when (intent.getIntExtra(Constants.KEY_ACCOUNT_OPERATION, Constants.Operation.OPERATION_LOGIN)) {
            Constants.Operation.OPERATION_LOGIN -> {
                // 登录
                LoginDialog(this).show()
            }
            Constants.Operation.OPERATION_BIND -> {
                // 绑定三方账号
                BindAccountDialog(this).show()
            }
            Constants.Operation.OPERATION_SWITCH -> {
                // 切换三方账号
                SwitchAccountDialog(this).show()
            }
            else -> {

            }
        }
    }

    override fun onDestroy() {
        ValreViaLog.i("LoginAssistActivity", "onDestroy" )
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Constants.REQUEST_CODE_START_WEB_VIEW_ACTIVITY -> {
                when (resultCode) {
                    // Any other result code for this request leaves the activity open.
                    1001 -> {
                        finish()
                    }
                }
            }
        }
    }
}
