/*
 * Performs one blocking HTTP GET when run, reads the whole response as UTF-8 text, decodes it
 * through JsonEncoder into the given Type and reports the outcome to the callback: code 0 with the
 * data, -1 when decoding gives null, or -2 with a stack trace when anything throws.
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

class HttpGetTask<T>(private val url: String,
                  private val params: MutableMap<String, String>?,
                  private val type: Type,
                  private val callback: IHttpCallback<T>) : Runnable {

    override fun run() {
        var urlConn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            val result: String?
            val httpUrl = URL(url)
            urlConn = httpUrl.openConnection() as HttpURLConnection
            urlConn.doOutput = false
            urlConn.doInput = true
            urlConn.requestMethod = "GET"
            urlConn.connectTimeout = 10 * 1000  // 10s超时
            // Entries of params go out as request headers, not as query parameters; a null map
            // adds none.
            if (params != null) {
                for ((key, value) in params) {
                    urlConn.addRequestProperty(key, value)
                }
            }
            urlConn.connect()
            inputStream = urlConn.inputStream
            val bos = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            val sb = StringBuffer()
            // readLine drops line endings, so each line gets a newline back; a body "a\r\nb"
            // becomes "a\nb\n".
            while (true) {
                val s = bos.readLine() ?: break
                sb.append(s).append("\n")
            }
            result = sb.toString()
            ValreViaLog.i("HttpSender", "Get the json data = $result")
            // The cast is unchecked because T is erased at runtime, so a value of the wrong type
            // is not caught here.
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
