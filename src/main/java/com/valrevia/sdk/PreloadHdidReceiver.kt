/*
 * Takes the hdid HiidoSDK delivers, logs it, stores it on ValreViaManager, then calls initRevenue
 * once it is set.
 */
package com.valrevia.sdk

import app.pay.ValreViaLog
import com.yy.hiidostatis.api.HiidoSDK

internal object PreloadHdidReceiver : HiidoSDK.HdidReceiver {
    override fun onHdidReceived(hdid: String) {
        ValreViaLog.i("ValreViaManager", "Pre load hdid : $hdid")
        ValreViaManager.hdid = hdid
        ValreViaManager.initRevenue()
    }
}
