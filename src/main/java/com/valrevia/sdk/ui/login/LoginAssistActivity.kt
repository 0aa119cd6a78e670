package com.valrevia.sdk.ui.login

import android.content.Intent
import android.os.Bundle
import app.pay.ValreViaLog
import app.dialog.BindAccountDialog
import app.dialog.LoginDialog
import app.dialog.SwitchAccountDialog
import tv.athena.platform.components.AeFragmentActivity

/**
 *  具备登录功能的宿主容器，主要用作登录入口使用
 */
class LoginAssistActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValreViaLog.i("LoginAssistActivity", "onCreate" )

        when (intent.getIntExtra("account_operation", 1)) {
            1 -> {
                // 登录
                val loginDialog = LoginDialog(this)
                loginDialog.show()
            }
            2 -> {
                // 绑定三方账号
                val bindAccountDialog = BindAccountDialog(this)
                bindAccountDialog.show()
            }
            3 -> {
                // 切换三方账号
                val switchAccountDialog = SwitchAccountDialog(this)
                switchAccountDialog.show()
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
            10000 -> {
                when (resultCode) {
                    1001 -> {
                        finish()
                    }
                }
            }
        }
    }
}
