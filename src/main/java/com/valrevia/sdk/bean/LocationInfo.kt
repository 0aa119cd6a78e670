/*
 * Holds an IP address, country and region, with a readable toString and JSON output through
 * JsonEncoder.
 */
package com.valrevia.sdk.bean

import app.config.util.JsonEncoder
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class LocationInfo {
    var ip: String?=""
    var country:String?=""
    var region:String=""
    override fun toString(): String {
        return  "Data(ip=${ip}, country=${country}, region='$region')"
    }
    fun toJson():String{
        return JsonEncoder.toJson(this)
    }
}
