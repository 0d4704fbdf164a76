package com.brixzen.request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the request library's HTTP client (no registry serves the library), written over
 * okhttp3. execute() runs the call on the calling thread and calls the listener before it
 * returns: onFinish(body text) for a 2xx reply, else onError(message). Post sends every
 * parameter as a multipart form field, a File as a file part; Get fetches the URL as it is.
 */
public class HttpRequest<T> {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final RequesMode mode;
    private final RequestListener listener;
    private final List<Param> params = new ArrayList<>();

    public HttpRequest(boolean ignored, String url, RequesMode mode, RequestListener listener) {
        this.url = url;
        this.mode = mode;
        this.listener = listener;
    }

    public void addParameterListParam(List<Param> list) {
        params.addAll(list);
    }

    public void execute() {
        Request.Builder builder = new Request.Builder().url(url);
        if (mode == RequesMode.Post) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Param param : params) {
                if (param.value instanceof File) {
                    File file = (File) param.value;
                    body.addFormDataPart(param.name, file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(param.name, String.valueOf(param.value));
                }
            }
            builder.post(params.isEmpty() ? new FormBody.Builder().build() : body.build());
        }
        String result;
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                listener.onError("HTTP " + response.code() + " " + response.message());
                return;
            }
            result = response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            listener.onError(String.valueOf(e.getMessage()));
            return;
        }
        listener.onFinish(result);
    }
}
