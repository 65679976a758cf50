/* Stand-in for Fast Android Networking's error: the server's answer to a refused request, or why it failed. */
package com.androidnetworking.error;

/**
 * Carries only a message here, unlike the library's error with its code, body and detail.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}
