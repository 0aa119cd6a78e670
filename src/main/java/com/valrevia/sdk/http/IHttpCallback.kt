package com.valrevia.sdk.http

/**
 * Result of an HTTP task: onSuccess with code 0 and the decoded data, or onFailed with -1 (no
 * data) or -2 (error status or no connection).
 */
interface IHttpCallback<T> {
    fun onSuccess(code: Int, data: T)
    /**
     * An empty body on status 200 gives -1; status 500 or no server gives -2.
     */
    fun onFailed(code: Int, msg: String)
}
