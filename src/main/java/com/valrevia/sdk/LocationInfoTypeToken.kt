/*
 * Captures the generic type BaseBean<LocationInfo> so Gson can deserialize it.
 */
package com.valrevia.sdk

import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.LocationInfo
import com.google.gson.reflect.TypeToken

class LocationInfoTypeToken : TypeToken<BaseBean<LocationInfo>>()
