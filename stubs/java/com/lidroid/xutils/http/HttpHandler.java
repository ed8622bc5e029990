/* Stand-in for xUtils 2 (not served by a registry): the states of a request. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }
}
