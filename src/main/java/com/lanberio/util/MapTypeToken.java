/*
 * Captures the String-keyed map type for Gson at runtime.
 */
package com.lanberio.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class MapTypeToken extends TypeToken<Map<String, Object>> {
}
