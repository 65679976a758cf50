/*
 * Stand-in for Fast Android Networking's request and its builders (no registry here serves the
 * library): a form or multipart POST sent with OkHttp on a background thread. A 2xx answer goes
 * to the listener's onResponse, anything else, a failed connection or an unreadable answer to
 * onError; both are called on the main thread, as the app's listeners expect.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final boolean multipart;
    private final Headers.Builder headers = new Headers.Builder();
    private final FormBody.Builder form = new FormBody.Builder();
    private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public ANRequest(String url, boolean multipart) {
        this.url = url;
        this.multipart = multipart;
    }

    public ANRequest addBodyParameter(String key, String value) {
        form.add(key, value);
        return this;
    }

    public ANRequest addHeaders(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public ANRequest addMultipartParameter(String key, String value) {
        parts.addFormDataPart(key, value);
        return this;
    }

    public ANRequest addMultipartFile(String key, File file) {
        if (file != null) {
            parts.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return this;
    }

    /**
     * Ignores the priority here, where the library uses it to order requests waiting on its
     * executor.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    /**
     * Returns this same object, where the library's builder creates a new ANRequest from its
     * settings.
     */
    public ANRequest build() {
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        send(body -> body, listener::onResponse, listener::onError);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        send(JSONObject::new, listener::onResponse, listener::onError);
    }

    public <T> void getAsParsed(TypeToken<T> type, ParsedRequestListener<T> listener) {
        send(body -> new Gson().<T>fromJson(body, type.getType()), listener::onResponse, listener::onError);
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private interface Receiver<T> {
        void receive(T value);
    }

    private <T> void send(Parser<T> parser, Receiver<T> onResponse, Receiver<ANError> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).headers(headers.build())
                .post(multipart ? parts.build() : form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ANError error = new ANError(e.toString());
                main.post(() -> onError.receive(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    String body = answer.body().string();
                    if (!answer.isSuccessful()) {
                        // A non-2xx body becomes the error's message here; the library keeps it in
                        // getErrorBody, with the status in getErrorCode.
                        throw new ANError(body);
                    }
                    T value = parser.parse(body);
                    main.post(() -> onResponse.receive(value));
                } catch (Exception e) {
                    ANError error = e instanceof ANError ? (ANError) e : new ANError(e.toString());
                    main.post(() -> onError.receive(error));
                }
            }
        });
    }
}
