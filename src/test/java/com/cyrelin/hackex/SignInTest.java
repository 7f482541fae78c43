package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrelin.hackex.activity.HomeActivity;
import com.cyrelin.hackex.activity.LoadingActivity;
import com.cyrelin.hackex.activity.SplashActivity;
import com.cyrelin.hackex.fragment.FacebookSignupFragment;
import com.cyrelin.hackex.fragment.LoginFragment;
import com.cyrelin.hackex.fragment.RecoverFragment;
import com.cyrelin.hackex.fragment.SplashFragment;
import com.cyrelin.hackex.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, email sign-in, password recovery, Facebook and Google sign-in; the refusals on the way. */
public class SignInTest extends AppHarness {

    private static Fragment shown(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
    }

    private static <T extends View> T view(Activity a, int id) {
        return shown(a).getView().findViewById(id);
    }

    private String token() {
        return SettingsManager.getInstance(app).getAuthToken();
    }

    /** Fills the field, clicks the button and returns the text the screen answers with. */
    private static String answer(Activity a, int field, String value, int button) throws Exception {
        ((EditText) view(a, field)).setText(value);
        click(view(a, button));
        return ((TextView) view(a, R.id.text_response)).getText().toString();
    }

    /** Both analytics stand-ins saw the screen. */
    private static void assertTracked(String screen) {
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("&cd=" + screen + ",")));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.equals("screen " + screen)));
    }

    /** Waits for the activity this one opens and follows it as the launcher does. */
    private Activity next(Activity from) throws Exception {
        waitFor("the next activity", 10, () -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void startAndEmailSignIn() throws Exception {
        Activity a = launch(null);
        assertTrue(a instanceof SplashActivity);
        assertTrue(shown(a) instanceof SplashFragment);
        assertTracked("Splash");
        click(view(a, R.id.btn_login));
        assertTrue(shown(a) instanceof LoginFragment);
        assertTracked("Login");

        String badEmail = app.getString(R.string.error_please_enter_valid_email);
        ((EditText) view(a, R.id.edit_password)).setText("secret");
        assertEquals(badEmail, answer(a, R.id.edit_email, "", R.id.btn_login));
        assertEquals(badEmail, answer(a, R.id.edit_email, "alice@example", R.id.btn_login));
        ((EditText) view(a, R.id.edit_email)).setText("alice@example.com");
        assertEquals(app.getString(R.string.error_please_enter_password), answer(a, R.id.edit_password, "", R.id.btn_login));

        answer(a, R.id.edit_password, "wrong", R.id.btn_login); // the server answers code 401
        waitFor("refusal", 10, () -> latestDialogText().contains(app.getString(R.string.dialog_access_failed)));
        assertTrue(latestDialogText().contains(app.getString(R.string.dialog_access_server_failed)));
        assertNull(token());
        answer(a, R.id.edit_email, "suspended@example.com", R.id.btn_login); // code 700: the server's title and message
        waitFor("700", 10, () -> latestDialogText().startsWith("Account suspended\nThis account is suspended.\n"));
        answer(a, R.id.edit_email, "closed@example.com", R.id.btn_login); // no code: the message in text_response
        waitFor("message", 10, () -> ((TextView) view(a, R.id.text_response)).getText().toString()
                .equals("Sign-in is closed for maintenance."));

        ((EditText) view(a, R.id.edit_email)).setText("alice@example.com");
        ((EditText) view(a, R.id.edit_password)).setText("secret");
        view(a, R.id.btn_login).performClick();
        a.onBackPressed(); // the answer comes after the sign-in screen is left: dropped
        settle();
        assertTrue(shown(a) instanceof SplashFragment);
        assertNull(token());

        click(view(a, R.id.btn_login));
        ((EditText) view(a, R.id.edit_email)).setText("alice@example.com");
        answer(a, R.id.edit_password, "secret", R.id.btn_login);
        Activity home = next(a);
        assertEquals(server.tokenOf("alice"), token());
        assertTrue(home instanceof HomeActivity);
        assertTrue(textOf(home.getWindow().getDecorView()).contains("Welcome, alice"));
    }

    @Test
    public void passwordRecovery() throws Exception {
        Activity a = launch(null);
        click(view(a, R.id.btn_login));
        click(view(a, R.id.layout_forgot_password));
        assertTrue(shown(a) instanceof RecoverFragment);
        assertTracked("Recover Password");

        assertEquals(app.getString(R.string.error_please_enter_valid_email), answer(a, R.id.edit_email, "alice@", R.id.btn_send));
        // passes the app's check, refused by the server: its message shows
        answer(a, R.id.edit_email, "al@ice@example.com", R.id.btn_send);
        waitFor("server refusal", 10, () -> ((TextView) view(a, R.id.text_response)).getText().toString()
                .equals("Please enter a valid email address."));
        assertNull(ShadowToast.getTextOfLatestToast());

        answer(a, R.id.edit_email, "alice@example.com", R.id.btn_send);
        waitFor("toast", 10, () -> "Request sent! Please check your email!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookSignInChoosesAUsername() throws Exception {
        Activity a = launch(null);
        click(view(a, R.id.btn_fb_login));
        waitFor("username choice", 10, () -> shown(a) instanceof FacebookSignupFragment);
        assertTracked("Post Facebook Login");
        String newToken = token();
        assertTrue(newToken != null && !newToken.equals(server.tokenOf("alice")));

        assertEquals(app.getString(R.string.error_please_enter_username), answer(a, R.id.edit_username, "", R.id.btn_signup));
        assertEquals(app.getString(R.string.error_please_enter_valid_username),
                answer(a, R.id.edit_username, "abcdefghijklmnopq", R.id.btn_signup));
        // blank passes the app's check; the server's message (no code) shows
        answer(a, R.id.edit_username, "   ", R.id.btn_signup);
        waitFor("server message", 10, () -> ((TextView) view(a, R.id.text_response)).getText().toString()
                .equals("A username has 1 to 16 characters."));
        // a taken name: code 700, an alert of the server's title and message
        answer(a, R.id.edit_username, "bob", R.id.btn_signup);
        waitFor("700 alert", 10, () -> latestDialogText().contains("Username taken"));
        assertTrue(latestDialogText().contains("The username bob is already taken."));

        answer(a, R.id.edit_username, "abcdefghijklmnop", R.id.btn_signup); // 16 characters
        waitFor("LoadingActivity", 10, () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent loading = shadowOf(a).getNextStartedActivity();
        assertTrue(loading.getBooleanExtra("firstLaunchEx", false));
        Activity home = launch(loading);
        assertTrue(home instanceof HomeActivity);
        assertEquals("Welcome, abcdefghijklmnop", ShadowToast.getTextOfLatestToast());
        assertEquals(newToken, token());

        // the same Facebook account again: it has its name, straight to the loading screen
        SettingsManager.getInstance(app).setAuthToken(null);
        Activity again = start(new Intent(app, SplashActivity.class));
        click(view(again, R.id.btn_fb_login));
        assertTrue(next(again) instanceof HomeActivity);
        assertEquals(newToken, token());
    }

    @Test
    public void googleSignIn() throws Exception {
        Activity a = launch(null);
        click(view(a, R.id.btn_google_login));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null); // cancelled: the status shows
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Code: 12501"));
        assertNull(token());

        click(view(a, R.id.btn_google_login));
        r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        waitFor("username choice", 10, () -> shown(a) instanceof FacebookSignupFragment);
        assertTrue(token() != null);
    }

    @Test
    public void launcherSignsOutOnHttp401Only() throws Exception {
        SettingsManager.getInstance(app).setAuthToken("stale-token");
        assertTrue(next(start(new Intent(app, LoadingActivity.class))) instanceof SplashActivity);
        assertNull(token());
        assertEquals(app.getString(R.string.dialog_access_failed), ShadowToast.getTextOfLatestToast());

        SettingsManager.getInstance(app).setAuthToken("stale-token");
        server.stop(); // no answer at all: an alert, the sign-in kept
        launch(null);
        waitFor("alert", 10, () -> latestDialogText().contains(app.getString(R.string.dialog_access_server_failed)));
        assertEquals("stale-token", token());
    }
}
