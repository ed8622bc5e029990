/* Stand-in for xUtils 2 (not served by a registry): only what the app calls. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
