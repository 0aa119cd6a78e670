/*
 * Pairs a numeric result code with a message string as an immutable value.
 */
package app.web.jsbridge

data class VerifyResultBean(val code: Long, val msg: String)
