package app.web

/**
 * A method that the page calls through the nativeApp bridge, by name.
 */
data class BridgeMethod(val name: String)

/**
 * The page calls these by their exact name, so renaming one breaks the bridge.
 */
object BridgeMethods {
    val appVersion = BridgeMethod("appVersion")
    val verifyResult = BridgeMethod("verifyResult")
}

/**
 * The answer handed back to the page's callback.
 */
data class BridgeResult(val code: Int, val msg: String, val data: Any?)
