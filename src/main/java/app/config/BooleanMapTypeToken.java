/*
 * Subclassing Gson's TypeToken keeps the HashMap<String, Boolean> type argument that erasure would
 * drop, so JSON can parse into that map type.
 */
package app.config;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class BooleanMapTypeToken extends TypeToken<HashMap<String, Boolean>> {
}
