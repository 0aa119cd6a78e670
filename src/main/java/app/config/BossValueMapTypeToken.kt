/*
 * Keeps the generic HashMap<String, BossValue> type available to Gson at runtime.
 */
package app.config

import com.valrevia.sdk.bean.BossValue
import com.google.gson.reflect.TypeToken

class BossValueMapTypeToken: TypeToken<HashMap<String, BossValue>>()
