package com.valrevia.sdk.bean

import app.config.util.JsonEncoder
import tv.athena.annotation.ProguardKeepClass

/**
 * The logged-in game user, as saved under game_user_info.
 */
@ProguardKeepClass
data class GUserInfo(
    val uid: Long,
    val isNewUser: Boolean,
    val channel: String,
    val thirdInfo: String = "",
    val accountType: Int = 0,
    val ts: Long,
    val regRegion: String
) {
    /**
     * The region the account registered in, "lang-COUNTRY-region".
     */
    val ext: String
        get() = regRegion

    /**
     * The JSON keys follow the property names (the tests look for "uid"), and initLogin decodes
     * saved users, so renaming a field affects old saves.
     */
    fun toJson(): String {
        return JsonEncoder.toJson(this)
    }
}
