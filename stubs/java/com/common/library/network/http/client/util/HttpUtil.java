/* Stand-in for an outside HTTP helper (not served by a registry): the app uses it only as a field type. */
package com.common.library.network.http.client.util;

public class HttpUtil {
}
