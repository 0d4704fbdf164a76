/*
 * An OkHttp interceptor that times the rest of the chain, from proceed until its response comes
 * back, and logs it under the tag OkHttp.
 */
package com.lanridor.masyarakat.utils.OkHTTP;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call's method, URL, status code and time taken.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long mulai = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1000000 give whole milliseconds, truncated: 2,499,999 ns logs as
        // 2 ms.
        Log.d("OkHttp", request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.nanoTime() - mulai) / 1000000 + " ms)");
        return response;
    }
}
