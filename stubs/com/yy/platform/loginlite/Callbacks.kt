// Stand-in for the loginlite sign-in library (not served by any registry): its callback and
// result types, as the SDK calls them.
package com.yy.platform.loginlite

interface ILog {
    fun i(tag: String, msg: String)
}

interface ILoginliteListener {
    interface ILoginliteHiidoMetricsStatisApi {
        fun reportReturnCode(kind: Int, uri: String, rtt: Long, code: String)
        fun reportCount(kind: Int, uri: String, countName: String, count: Long)
        fun reportCount(kind: Int, uri: String, countName: String, count: Long, rtt: Int)
        fun reportStatisticContentTemporary(
            act: String,
            intFields: MutableMap<String, Int>,
            longFields: MutableMap<String, Long>,
            stringFields: MutableMap<String, String>
        )
    }
}

/** A further check that the service asks for; this stand-in never asks for one. */
class NextVerify

data class YYInfo(val mUid: Long, val mIsNewUser: Boolean, val mTS: Long, val regRegion: String)

data class ThirdInfo(
    val mUid: Long,
    val mIsNewUser: Boolean,
    val mChannel: String,
    val mThirdInfo: String,
    val mTS: Long,
    val mExt: String
)

interface IGetSmsCallback {
    fun onSuccess(sdkRequestId: Int)
    fun onFail(sdkRequestId: Int, errorCode: Int, resCode: Int, resDesc: String?)
    fun onNext(sdkRequestId: Int, authCode: Int, authDesc: String?, extra: NextVerify?)
}

interface ISmsLoginCallback {
    fun onSuccess(sdkRequestId: Int, uinfo: YYInfo?)
    fun onFail(sdkRequestId: Int, errorCode: Int, resCode: Int, resDesc: String?)
    fun onNext(sdkRequestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?)
}

interface IThirdLoginCallback {
    fun onSuccess(requestId: Int, thirdInfo: ThirdInfo?)
    fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?)
}

interface ICreditLoginCallback {
    fun onSuccess(code: Int, info: YYInfo?)
    fun onFail(code: Int, result: Int, detail: Int, reason: String?)
    fun onNext(code: Int, verify: NextVerify?)
}
