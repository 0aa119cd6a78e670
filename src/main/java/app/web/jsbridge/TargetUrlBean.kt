/*
 * Holds one target URI string as an immutable value with structural equality.
 */
package app.web.jsbridge

data class TargetUrlBean(val uri: String)
