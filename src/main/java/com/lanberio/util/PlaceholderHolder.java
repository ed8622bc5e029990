/*
 * An empty class with no fields, methods or behavior.
 */
package com.lanberio.util;

class PlaceholderHolder {
}
