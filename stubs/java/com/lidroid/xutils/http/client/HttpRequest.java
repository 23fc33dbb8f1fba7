/*
 * Stand-in for xUtils' HttpRequest (no registry serves xUtils): the request methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
