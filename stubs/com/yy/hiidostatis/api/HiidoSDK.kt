// Stand-in for the Hiido analytics SDK (not served by any registry; its collector can't be
// reached here): makes a device id once and keeps it, and records each report in memory with the
// uid that the OnStatisListener gives.
package com.yy.hiidostatis.api

import android.content.Context
import java.util.UUID

interface OnStatisListener {
    fun getCurrentUid(): Long
}

class StatisContent {
    val fields = LinkedHashMap<String, Any>()

    fun put(key: String, value: String) {
        fields[key] = value
    }

    fun put(key: String, value: Int) {
        fields[key] = value
    }

    fun put(key: String, value: Long) {
        fields[key] = value
    }

    override fun toString() = fields.toString()
}

class HiidoSDK private constructor() {
    interface HdidReceiver {
        fun onHdidReceived(hdid: String)
    }

    private var listener: OnStatisListener? = null

    /** Each report as [uid, what, arguments...]. */
    val reports: MutableList<List<Any?>> = java.util.Collections.synchronizedList(ArrayList())

    fun init(context: Context, appKey: String, listener: OnStatisListener) {
        this.listener = listener
        record("init", appKey)
    }

    fun getHdid(context: Context, receiver: HdidReceiver) {
        val prefs = context.getSharedPreferences("hiido_device", Context.MODE_PRIVATE)
        val hdid = prefs.getString("hdid", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("hdid", it).apply() }
        receiver.onHdidReceived(hdid)
    }

    fun reportCount(kind: Int, uri: String?, countName: String?, count: Long) =
        record("count", kind, uri, countName, count)

    fun reportReturnCode(kind: Int, uri: String?, rtt: Long, code: String?) =
        record("returnCode", kind, uri, rtt, code)

    fun reportStatisticContent(act: String, content: StatisContent) =
        record("content", act, HashMap(content.fields))

    fun reportStatisticContentTemporary(act: String, content: StatisContent) =
        record("contentTemporary", act, HashMap(content.fields))

    fun reportLogin(uid: Long) = record("login", uid)

    fun reportTimesEvent(eventId: String, label: String, params: Map<String, String>) =
        record("event", eventId, label, HashMap(params))

    private fun record(vararg values: Any?) {
        reports.add(listOf(listener?.getCurrentUid() ?: 0L, *values))
    }

    companion object {
        private val sdk = HiidoSDK()

        @JvmStatic
        fun instance() = sdk
    }
}
