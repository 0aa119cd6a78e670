// Stand-in for the tv.athena third-party sign-in (Facebook and Google): no provider is reachable
// here, so each product signs in with an account kept on this device and answers the listener set
// with setEventListener.
package tv.athena.thirdparty.api

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.util.UUID

enum class ThirdPartyProduct(val key: String) {
    FACEBOOK("facebook"),
    GOOGLE("google")
}

enum class ThirdPartyFailType(val type: Int) {
    LOGIN_FAILED(1),
    NETWORK_ERROR(3)
}

class ThirdPartyFailResult(val failType: ThirdPartyFailType, val resultCode: Int, val description: String)

data class ThirdPartyUserInfo(
    val openId: String,
    val token: String,
    val code: String,
    val gender: Int,
    val photoUri: Uri,
    val nickname: String
)

interface IThirdPartyListener {
    fun onCancel(product: ThirdPartyProduct)
    fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable)
    fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)
}

object ThirdParty {
    var listener: IThirdPartyListener? = null
        private set

    fun setEventListener(listener: IThirdPartyListener) {
        this.listener = listener
    }

    /**
     * Signs in with the device's account for the product (made on first use) and a fresh token.
     */
    fun thirdParty(activity: Activity, product: ThirdPartyProduct) {
        val accounts = activity.getSharedPreferences("third_party_accounts", Context.MODE_PRIVATE)
        val openId = accounts.getString(product.key, null)
            ?: UUID.randomUUID().toString().also { accounts.edit().putString(product.key, it).apply() }
        val token = UUID.randomUUID().toString()
        listener?.onTPLSuccess(product, ThirdPartyUserInfo(openId, token, token, 0, Uri.EMPTY, ""))
    }
}
