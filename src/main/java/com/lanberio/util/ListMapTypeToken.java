/*
 * Captures the List of String-keyed maps type for Gson at runtime.
 */
package com.lanberio.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class ListMapTypeToken extends TypeToken<List<Map<String, Object>>> {
}
