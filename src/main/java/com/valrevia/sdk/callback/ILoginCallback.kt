package com.valrevia.sdk.callback

import com.valrevia.sdk.bean.GUserInfo

/**
 * Login events for the game; channelType 0 is a login, 1 a bind.
 */
interface ILoginCallback {
    fun onLoginSuccess(channelType: Int, gUserInfo: GUserInfo)

    /**
     * codeType and errorCode together choose the game's toast; for example, 4 with -6 is an auth
     * failure.
     */
    fun onLoginFailed(
        channelType: Int,
        channel: String,
        sdkRequestId: String,
        codeType: Int,
        errorCode: Int,
        desc: String?
    )

    /**
     * channel comes before channelType here, the reverse of the other methods.
     */
    fun onLoginCanceled(channel: String, channelType: Int)

    fun onNeedReLogin()

    fun onLogOut(userInfo: GUserInfo)
}
