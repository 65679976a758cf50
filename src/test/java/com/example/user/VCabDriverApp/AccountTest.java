/*
 * Robolectric tests for login, sign-up and profile update against the backend stub that
 * AppTestBase starts. Each test drives the real activities through their widgets. It then waits
 * with await for network answers delivered on the main looper, or with settle where the right
 * outcome is that nothing happens. Results are checked through toasts, started intents, the shared
 * progress dialog, stored preferences, and direct calls to the stub's HTTP API.
 */
package com.example.user.VCabDriverApp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up, update profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Fills the form and clicks login right after setup. The request, if one is sent, answers
     * later on the main looper.
     */
    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.et_email.setText(email);
        login.et_pwd.setText(password);
        login.btn_login.performClick();
        return login;
    }

    /** Idles half a second: what a request would have answered by then has come. */
    private static void settle() throws InterruptedException {
        // A fixed wait, because await cannot wait for something that never arrives. The condition
        // stays false for 500 ms while the looper keeps running.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void logInStoresTheDriverAndOpensTheDashboard() throws Exception {
        String id = newDriver("login@example.com").getJSONObject("data").getString("id");
        LoginActivity login = logIn("login@example.com", PASSWORD);

        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(DriverDashboardActivity.class.getName(), next.getComponent().getClassName());
        MySharedPreference preference = new MySharedPreference(login);
        // The stored driver id is read with the literal key "0", which must match the id from the
        // login answer.
        assertEquals(id, preference.getString("0"));
        assertEquals("2", preference.getString(MySharedPreference.ROLE_ID));
        assertFalse(preference.getString(MySharedPreference.ACCESS_TOKEN).isEmpty());
        // The dialog shown for the request must be hidden once the answer arrives.
        assertFalse(Comonthings.progressBar.isShowing());
    }

    @Test
    public void logInRefusals() throws Exception {
        newDriver("refused@example.com");
        LoginActivity refused = logIn("refused@example.com", "wrong");
        // A wrong password gets the generic failure toast, and the dialog closes again.
        assertEquals("Some Problem, Try Again", await(ShadowToast::getTextOfLatestToast));
        assertFalse(Comonthings.progressBar.isShowing());
        ShadowToast.reset();

        // An empty email stops at local validation with either password, so no toast, no next
        // screen and no dialog appear.
        for (String password : new String[]{"", PASSWORD}) {
            LoginActivity empty = logIn("", password);
            settle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(empty).getNextStartedActivity());
            assertFalse(Comonthings.progressBar.isShowing());
        }

        // With no active network, login is refused before any request is sent. That is why the
        // toast is checked at once, without await.
        shadowOf(refused.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        logIn("refused@example.com", PASSWORD);
        assertEquals("No Internet Connection, Try Again", ShadowToast.getTextOfLatestToast());
    }

    private static SignUpActivity fillSignUp(String email) {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        EditText[] fields = {signUp.et_fname, signUp.et_lname, signUp.et_email, signUp.et_pwd,
                signUp.et_cnf_pwd, signUp.et_mobile, signUp.et_licns_num};
        String[] values = {"Ann", "Ray", email, PASSWORD, PASSWORD, "5550199", "L-77"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        return signUp;
    }

    @Test
    public void signUpFromLoginSendsTheFormWithThePhoto() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.tv_signup.performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        SignUpActivity signUp = fillSignUp("new@example.com");
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Uri picked = Uri.parse("content://photos/7");
        String[] path = {null};
        // The fake cursor answers for the picked URI only. It returns path[0] for any column, so
        // the test can change the reported file path between results.
        shadowOf(signUp.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path[0]; }
            @Override public void close() { }
        });
        shadowOf(signUp.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signUp.iv_profile_pic.performClick();
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // an image the resolver has no row for, then one without a file path: no photo is kept
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/8")));
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Neither the unknown URI nor the null path kept a photo.
        assertNull(signUp.file);
        path[0] = photo.getPath();
        // Now the resolver reports a real file, and this result sets the photo.
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        signUp.btn_signup.performClick();
        assertEquals("Driver registered, you can log in now.", await(ShadowToast::getTextOfLatestToast));
        assertTrue(signUp.isFinishing());
        // Logging in through the stub proves the account exists with the submitted name.
        JSONObject answer = post("users/authenticate", "", "email", "new@example.com", "password", PASSWORD);
        assertEquals("Ann", answer.getJSONObject("data").getString("first_name"));

        ShadowToast.reset();
        SignUpActivity again = fillSignUp("new@example.com");
        // Sets the photo directly, skipping the picker, so the request goes out and the duplicate
        // email is refused.
        again.file = photo;
        again.btn_signup.performClick();
        // The server's error body is shown raw as the toast, and the screen stays open.
        assertEquals("{\"message\":\"The email has already been taken.\"}", await(ShadowToast::getTextOfLatestToast));
        assertFalse(again.isFinishing());
    }

    @Test
    public void signUpWithAnEmptyFieldSendsNothing() throws Exception {
        SignUpActivity signUp = fillSignUp("empty@example.com");
        // A single empty field stops the form before any request.
        signUp.et_fname.setText("");
        signUp.btn_signup.performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void updateProfileLoadsTheDriverAndKeepsTheChanges() throws Exception {
        JSONObject login = newDriver("profile@example.com");
        String token = login.getString("access_token");
        storeSession(login);
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class,
                new Intent().putExtra("access_token", token)).setup().get();
        // The profile arrives by network. Returning null while the email is empty keeps await
        // polling until the fields are filled.
        assertEquals("profile@example.com", await(() -> profile.et_email.getText().toString().isEmpty() ? null : profile.et_email.getText().toString()));
        assertEquals("Dan", profile.et_fname.getText().toString());

        profile.et_fname.setText("Daniel");
        profile.et_age.setText("41");
        profile.et_Address.setText("1 Main St");
        profile.btn_submit.performClick();
        // The dialog closing means the update has been answered. The stored values are then read
        // back through the stub.
        await(() -> !Comonthings.progressBar.isShowing());
        JSONObject kept = post("users/get_user_data", token, "id", login.getJSONObject("data").getString("id")).getJSONObject("data");
        assertEquals("Daniel", kept.getString("first_name"));
        assertEquals("1 Main St", kept.getString("address"));

        // A cleared field fails local validation, and the toast is there at once.
        profile.et_age.setText("");
        profile.btn_submit.performClick();
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        // Runs whatever tasks are still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
