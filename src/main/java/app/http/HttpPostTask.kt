/*
 * Sends one blocking HTTP POST when run, writing body as a form-encoded payload, then reads the
 * UTF-8 response, decodes it through JsonEncoder into the given Type and hands the callback code 0
 * with the data, -1 for a null decode, or -2 with a stack trace for any exception.
 */
package app.http

import android.util.Log

import com.valrevia.sdk.http.IHttpCallback

import app.config.util.JsonEncoder
import app.pay.ValreViaLog

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

class HttpPostTask<T>(private val url: String,
                   private val params: MutableMap<String, String>?,
                   private val body: String?,
                   private val type: Type,
                   private val callback: IHttpCallback<T>) : Runnable {

    override fun run() {
        var urlConn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            val result: String?
            val httpUrl = URL(url)
            urlConn = httpUrl.openConnection() as HttpURLConnection
            urlConn.doOutput = true
            urlConn.doInput = true
            urlConn.requestMethod = "POST"
            urlConn.connectTimeout = 10 * 1000  // 10s超时
            // This header is set before the params loop, and addRequestProperty adds rather than
            // replaces, so a Content-Type entry in params is added alongside this value.
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            if (params != null) {
                for ((key, value) in params) {
                    urlConn.addRequestProperty(key, value)
                }
            }
            /* 向对端写入数据*/
            val outputStream = urlConn.outputStream
            // A null body throws here and the catch reports it as -2; Kotlin's toByteArray encodes
            // the body as UTF-8 by default.
            outputStream.write(body!!.toByteArray())
            // Reading inputStream completes the request; on an error status HttpURLConnection
            // throws, which also ends up in the catch as -2.
            inputStream = urlConn.inputStream
            val bos = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            val sb = StringBuffer()
            var s: String
            while (true) {
                s = bos.readLine() ?: break
                sb.append(s).append("\n")
            }
            result = sb.toString()
            ValreViaLog.i("HttpSender", "Post the json data = $result")
            val data = JsonEncoder.fromJson(result, type) as T?
            if (data != null) {
                callback.onSuccess(0, data)
            } else {
                callback.onFailed(-1, "The data is null")
            }
        } catch (e: Exception) {
            callback.onFailed(-2, "Occurs exception: ${Log.getStackTraceString(e)}")
        } finally {
            if (urlConn != null) {
                urlConn.disconnect()
            }
            inputStream?.close()
        }
    }

}
