package com.brixzen.request;

/**
 * Stand-in for the request library's callback: onFinish gets the reply body as text, onError a
 * message when the server could not be reached or answered with an error status.
 */
public interface RequestListener {
    void onFinish(Object response);

    void onError(String message);
}
