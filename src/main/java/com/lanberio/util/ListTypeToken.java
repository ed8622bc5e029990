package com.lanberio.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type for List<Object>.
 */
final class ListTypeToken extends TypeToken<List<Object>> {
}
