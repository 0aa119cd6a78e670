/*
 * Routes every log call to delegate when one is set, otherwise to android.util.Log, prefixing the
 * tag with ValreViaSdk; the delegate's tag has a space before the colon, while Android's Log tag
 * does not.
 */
package app.pay

import android.util.Log

import com.valrevia.sdk.callback.IValreViaLog

object ValreViaLog : IValreViaLog {

    /**
     * Set this to null to fall back to Android logging.
     */
    var delegate: IValreViaLog? = null

    override fun i(tag: String, message: String) {
        if (delegate == null) {
            Log.i("ValreViaSdk: $tag", message)
        } else {
            delegate!!.i("ValreViaSdk : $tag", message)
        }
    }

    override fun d(tag: String, message: String) {
        if (delegate == null) {
            Log.d("ValreViaSdk: $tag", message)
        } else {
            delegate!!.d("ValreViaSdk : $tag", message)
        }
    }

    override fun e(tag: String, message: String) {
        if (delegate == null) {
            Log.e("ValreViaSdk: $tag", message)
        } else {
            delegate!!.e("ValreViaSdk : $tag", message)
        }
    }

}
