package app.stats

import com.valrevia.sdk.ValreViaManager
import com.yy.hiidostatis.api.OnStatisListener

import app.pay.ValreViaLog

/**
 * Reports the uid from ValreViaManager whenever the stats library asks, and logs each lookup.
 */
object HiidoStats : OnStatisListener {

    override fun getCurrentUid(): Long {
        val uid = ValreViaManager.uid
        ValreViaLog.i("HiidoManager", "init hiido with uid : $uid")
        return uid
    }
}
