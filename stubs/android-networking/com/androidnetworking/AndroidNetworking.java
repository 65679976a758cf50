/*
 * Stand-in for the Fast Android Networking library, which no registry here serves:
 * only the members this app calls, doing real HTTP with OkHttp.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /**
     * The library returns builders here, not ANRequest itself.
     */
    public static ANRequest post(String url) {
        return new ANRequest(url, false);
    }

    public static ANRequest upload(String url) {
        return new ANRequest(url, true);
    }
}
