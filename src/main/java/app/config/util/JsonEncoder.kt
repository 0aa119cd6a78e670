/*
 * Wraps one shared Gson. fromJson returns Any?, so each caller casts to the type it asked for.
 */
package app.config.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The SDK's one JSON encoder.
 */
object JsonEncoder {
    private val gson = Gson()

    fun toJson(value: Any): String = gson.toJson(value)

    fun fromJson(json: String, type: Type): Any? = gson.fromJson<Any?>(json, type)
}
