/*
 * Test base that starts one backend stub per JVM and publishes its URL as the "api.base.url"
 * system property, before any test touches the app's classes. Tests then create drivers and
 * sessions through posts made with OkHttp. await drives Robolectric's main looper so that network
 * answers reach the activities. Both post overloads return the answer body with the HTTP status
 * added under "code".
 */
package com.example.user.VCabDriverApp;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

import backend.BackendStub;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts the backend stand-in once for the JVM and points the app's API setting at it, before
 * the app's classes read it; sets up drivers and bookings through the stand-in's HTTP API.
 */
abstract class AppTestBase {

    static final String PASSWORD = "secret12";
    static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        // Runs when the first subclass is loaded, before a test method can read the API setting.
        startBackend();
    }

    static void startBackend() {
        // An existing property, from the command line or an earlier call, is kept, so the stub
        // starts at most once.
        if (System.getProperty("api.base.url") == null) {
            try {
                // Port 0 lets the system choose a free port; the actual port is read back from the
                // bound address.
                int port = BackendStub.start(0).getAddress().getPort();
                System.setProperty("api.base.url", "http://127.0.0.1:" + port + BackendStub.API);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    static JSONObject post(String path, String token, RequestBody body) throws IOException, JSONException {
        Request request = new Request.Builder().url(System.getProperty("api.base.url") + path)
                .header("Authorization", "Bearer " + token).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            // The status is added to the body so tests can check refusals, such as the 404 in
            // RideTest. The body must be a JSON object, or JSONException is thrown.
            return answer.put("code", response.code());
        }
    }

    static JSONObject post(String path, String token, String... fields) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields alternate name and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return post(path, token, form.build());
    }

    /** Signs a driver up and logs in: the login answer, with access_token and data.id. */
    static JSONObject newDriver(String email) throws IOException, JSONException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String[] fields = {"first_name", "Dan", "last_name", "Lee", "email", email, "password", PASSWORD,
                "password_confirmation", PASSWORD, "mobile", "5550100", "license_number", "L-1"};
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        // The sign-up form needs an image part; its content is the five bytes of "photo".
        form.addFormDataPart("image", "me.png", RequestBody.create(MediaType.parse("image/png"), "photo"));
        // The sign-up answer is ignored; a failed sign-up shows up as a failed login answer.
        post("users/driver/signup", "", form.build());
        return post("users/authenticate", "", "email", email, "password", PASSWORD);
    }

    /** Stores the session as LoginActivity does. */
    static void storeSession(JSONObject login) throws JSONException {
        // The unstarted activity only serves as a Context for the app's preference storage.
        MySharedPreference preference = new MySharedPreference(Robolectric.buildActivity(SplashActivity.class).get());
        preference.putString(MySharedPreference.Current_USER_ID, login.getJSONObject("data").getString("id"));
        preference.putString(MySharedPreference.ACCESS_TOKEN, login.getString("access_token"));
    }

    /** Runs the main looper until the answer is there, for at most ten seconds. */
    static <T> T await(Supplier<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        T value = answer.get();
        // null and Boolean.FALSE both mean "not yet", and any other value ends the wait. After ten
        // seconds the last value is returned even if it is null or false, so the test fails an
        // assertion instead of hanging.
        while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // The sleep gives background network threads time to finish, and idle then runs the
            // callbacks they posted to the main thread.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            value = answer.get();
        }
        return value;
    }
}
