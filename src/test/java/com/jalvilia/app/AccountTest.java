/*
 * Robolectric tests that drive the account screens against the backend reached through Host. They
 * type into fields, click views and wait for the asynchronous work to finish. They then check
 * Costanti.USER_AUTH, the token in shared preferences, the error text shown, the result panels and
 * the next started activity. Some tests call a presenter's private parseLogin by reflection to
 * feed it a chosen response without a request. Host.reset runs before each test, because the tests
 * share static state such as USER_AUTH and Costanti.myFragList.
 */
package com.jalvilia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.model.Countries;
import com.jalvilia.app.model.User;
import com.jalvilia.app.presenters.LoginActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 3-7: session restore, email and Facebook login, registration, password recovery; their field checks and parsers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The same private preferences file the app reads its token from, so tests can plant, clear or
     * check it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * registerThenLoggedIn expects the register screen to pass checkLogin as true, and the tests
     * start MainActivity the same way.
     */
    private static Intent mainStart(boolean checkLogin) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checkLogin", checkLogin);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Text that is set but invisible reads as "(hidden)", so an old error message is not mistaken
     * for one being shown.
     */
    private static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "(hidden)";
    }

    /**
     * Logs in directly against the backend's LOGIN path, outside the app, to see what the server
     * holds for an account; a refused login comes back as an object carrying the backend's error
     * key.
     */
    private static JsonObject backendLogin(String email, String password) {
        JsonObject q = new JsonObject();
        q.addProperty("username", email);
        q.addProperty("password", password);
        return JsonParser.parseString(Host.api("POST", Costanti.LOGIN, q.toString(), null)).getAsJsonObject();
    }

    // ---- job 3: session restore

    @Test
    public void mainRestoresTheSessionOfTheSavedToken() {
        User user = Host.login();
        // Clearing the user in memory means any user that appears afterwards must come from
        // MainActivity's check of the stored token.
        Costanti.USER_AUTH = null;
        Host.start(MainActivity.class, mainStart(true));
        Host.waitUntil(() -> Costanti.USER_AUTH != null);
        assertEquals(user.getIduser(), Costanti.USER_AUTH.getIduser());
        assertEquals(user.getEmail(), Costanti.USER_AUTH.getEmail());
    }

    @Test
    public void unknownTokenIsRefusedWith401AndLeavesLoggedOut() {
        // A token the backend does not know.
        prefs.edit().putString(Costanti.SHARED_USER_TOKEN, "stale-token").commit();
        // counts the app's AsyncTasks so the test can wait for the check's answer to be handled
        AtomicInteger running = new AtomicInteger();
        // Each task still runs on the real thread pool. The count drops in finally, so a task that
        // throws does not hold up the wait.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        Host.start(MainActivity.class, mainStart(true));
        Host.waitUntil(() -> running.get() == 0);
        // After the 401 the app must not set a user.
        assertNull(Costanti.USER_AUTH);
    }

    // ---- job 4: email login

    @Test
    public void loginWithEmailAndPassword() {
        User user = Host.login();
        Costanti.USER_AUTH = null;
        // With the preferences empty, the token found afterwards can only have been written by
        // this login.
        prefs.edit().clear().commit();
        LoginActivity a = Host.start(LoginActivity.class, null);
        type(a, R.id.etLoginEmail, user.getEmail());
        type(a, R.id.etLoginPassword, "secret12");
        a.findViewById(R.id.rLogin).performClick();
        Host.waitUntil(() -> Costanti.USER_AUTH != null);

        assertEquals(user.getIduser(), Costanti.USER_AUTH.getIduser());
        assertEquals(user.getMobiletoken(), prefs.getString(Costanti.SHARED_USER_TOKEN, null));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The token must never show up in the log output.
        assertFalse(logged(user.getMobiletoken()));
    }

    /** Whether any log line carries this text. */
    static boolean logged(String text) {
        // ShadowLog keeps the messages passed to android.util.Log during the test.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void loginRefusesEmptyFieldBadEmailAndWrongPassword() {
        // The email field starts empty, so the first click tests the empty-field check.
        LoginActivity a = Host.start(LoginActivity.class, null);
        type(a, R.id.etLoginPassword, "demo1234");
        a.findViewById(R.id.rLogin).performClick();
        assertEquals(a.getString(R.string.err_field), shown(a, R.id.tvLoginError));

        // Text without an at sign fails the email check before anything is sent.
        type(a, R.id.etLoginEmail, "demo.example.com");
        a.findViewById(R.id.rLogin).performClick();
        assertEquals(a.getString(R.string.err_email), shown(a, R.id.tvLoginError));

        // the backend answers 200 with its error key
        type(a, R.id.etLoginEmail, "demo@example.com");
        type(a, R.id.etLoginPassword, "wrong-password");
        a.findViewById(R.id.rLogin).performClick();
        // the spinner stays on and the error line hidden while the request runs
        View progress = a.findViewById(R.id.progress_login);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("(hidden)", shown(a, R.id.tvLoginError));
        Host.waitUntil(() -> a.getString(R.string.err_login).equals(shown(a, R.id.tvLoginError)));
        assertEquals(View.GONE, progress.getVisibility());

        // A refused login stores no user and no token and opens no screen.
        assertNull(Costanti.USER_AUTH);
        assertFalse(prefs.contains(Costanti.SHARED_USER_TOKEN));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginAnswerOtherThan200ShowsTheFailurePanel() throws Exception {
        LoginActivity a = Host.start(LoginActivity.class, null);
        // Calling parseLogin directly lets the test hand it a 503 that the backend would not send.
        Method parse = LoginActivityPresenter.class.getDeclaredMethod("parseLogin", String.class, int.class);
        parse.setAccessible(true);
        parse.invoke(a.loginActivityPresenter, "{\"message\":\"unavailable\"}", 503);
        // Runs the main-thread work the parser posted, such as showing the panel, before the
        // checks.
        shadowOf(getMainLooper()).idle();

        View panel = a.findViewById(R.id.frameResultLogin);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's texts are expected to be the login title, then the login error, each on its
        // own line.
        assertEquals(a.getString(R.string.login_title) + "\n" + a.getString(R.string.err_login) + "\n", Host.texts(panel));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.imgHeaderResultBack).getVisibility());
        assertNull(Costanti.USER_AUTH);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loginFailurePanelsLeaveTheFragmentListWhenLoginSucceeds() throws Exception {
        User user = Host.login();
        Costanti.USER_AUTH = null;
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = screen.get();
        Method parse = LoginActivityPresenter.class.getDeclaredMethod("parseLogin", String.class, int.class);
        parse.setAccessible(true);
        for (int i = 0; i < 2; i++) { // a second failure replaces the first panel
            parse.invoke(a.loginActivityPresenter, "{\"message\":\"unavailable\"}", 503);
            shadowOf(getMainLooper()).idle();
        }
        // After two failures only one panel is held, because the second replaced the first.
        assertEquals(1, Costanti.myFragList.size());
        // A real 200 answer from the backend, fed through the same parser, finishes the screen.
        parse.invoke(a.loginActivityPresenter, backendLogin(user.getEmail(), "secret12").toString(), 200);
        assertTrue(a.isFinishing());
        // Destroying the screen must remove its panel from the shared list.
        screen.pause().stop().destroy();
        assertTrue(Costanti.myFragList.isEmpty());
    }

    // ---- job 5: Facebook login (the stand-in signs in the account of stubs/com/facebook/account.properties)

    private static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void facebookLoginRegistersTheNewAccountThenLogsItStraightIn() throws Exception {
        Properties fb = new Properties();
        // The account the social login signs in with, loaded from the test resources.
        fb.load(getClass().getResourceAsStream("/com/facebook/account.properties"));
        LoginActivity a = Host.start(LoginActivity.class, null);
        a.findViewById(R.id.rLoginFb).performClick();
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The social login opens the register screen instead of logging in, because this account
        // is new; the test starts that screen with the intent the app used.
        RegisterActivity r = Host.start(RegisterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The prefilled form alone does not log anyone in.
        assertNull(Costanti.USER_AUTH);
        assertEquals(fb.getProperty("first_name"), field(r, R.id.etRegName));
        assertEquals(fb.getProperty("last_name"), field(r, R.id.etRegSurname));
        assertEquals(fb.getProperty("email"), field(r, R.id.etRegEmail));

        // Only the age box is ticked here; openForm, used by the other registration tests, also
        // ticks the policy box.
        r.findViewById(R.id.cbAge).performClick();
        type(r, R.id.etRegPassword, "secret56");
        type(r, R.id.etRegRepeatPassword, "secret56");
        r.findViewById(R.id.tvRegister).performClick();
        Host.waitUntil(() -> Costanti.USER_AUTH != null);
        User user = Costanti.USER_AUTH;
        assertEquals(fb.getProperty("email"), user.getEmail());

        // Logs out through the profile menu and confirms the dialog, so the second social login
        // starts from no user.
        MainActivity m = Host.start(MainActivity.class, null);
        m.findViewById(R.id.imgHeaderProfile).performClick();
        m.findViewById(R.id.rMenuLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(Costanti.USER_AUTH);

        // The account now exists, so the same button logs straight in as the same user and goes to
        // MainActivity.
        LoginActivity again = Host.start(LoginActivity.class, null);
        again.findViewById(R.id.rLoginFb).performClick();
        Host.waitUntil(() -> Costanti.USER_AUTH != null);
        assertEquals(user.getIduser(), Costanti.USER_AUTH.getIduser());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(logged(user.getMobiletoken()));
    }

    // ---- job 6: registration

    private static RegisterActivity openForm() {
        // Ticks both required boxes, so each test starts from a form that only needs its text
        // fields.
        RegisterActivity a = Host.start(RegisterActivity.class, null);
        a.findViewById(R.id.cbAge).performClick();
        a.findViewById(R.id.cbRegPolicy).performClick();
        return a;
    }

    /**
     * The surname is always "User"; the other fields come from the caller, and the register button
     * is clicked at the end.
     */
    private static void submit(RegisterActivity a, String name, String email, String email2, String pass, String pass2) {
        type(a, R.id.etRegName, name);
        type(a, R.id.etRegSurname, "User");
        type(a, R.id.etRegEmail, email);
        type(a, R.id.etRegRepeatEmail, email2);
        type(a, R.id.etRegPassword, pass);
        type(a, R.id.etRegRepeatPassword, pass2);
        a.findViewById(R.id.tvRegister).performClick();
    }

    @Test
    public void registerThenLoggedIn() {
        // The number of countries the backend lists tells the test when the spinner has finished
        // loading.
        int countries = JsonParser.parseString(Host.api("GET", Costanti.REGISTRATION_COUNTRIES, null, null)).getAsJsonArray().size();
        RegisterActivity a = openForm();
        Spinner spinner = a.findViewById(R.id.spCountry);
        Host.waitUntil(() -> spinner.getAdapter().getCount() == countries);
        int italy = 0;
        while (!"Italy".equals(((Countries) spinner.getAdapter().getItem(italy)).getName())) italy++;
        // The choice is made by clicking the row's own text view, which fills etRegCountry.
        spinner.getAdapter().getView(italy, null, spinner).findViewById(R.id.tvRowCountries).performClick();
        assertEquals("Italy", ((EditText) a.findViewById(R.id.etRegCountry)).getText().toString());

        // nanoTime makes the address new on each run, so the backend never already has it.
        String email = "reg" + System.nanoTime() + "@example.com";
        submit(a, "Ada", email, email, "secret34", "secret34");
        Host.waitUntil(() -> Costanti.USER_AUTH != null);

        assertEquals(email, Costanti.USER_AUTH.getEmail());
        assertEquals(Costanti.USER_AUTH.getMobiletoken(), prefs.getString(Costanti.SHARED_USER_TOKEN, null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The registration hands over to MainActivity with checkLogin set.
        assertTrue(next.getBooleanExtra("checkLogin", false));
        assertTrue(a.isFinishing());

        // Logging in with the new credentials on the backend shows it stored the name and the
        // country chosen in the spinner.
        JsonObject known = backendLogin(email, "secret34");
        assertEquals(Costanti.USER_AUTH.getIduser(), known.get("iduser").getAsInt());
        assertEquals("Ada", known.get("name").getAsString());
        assertEquals("Italy", known.getAsJsonObject("countries").get("name").getAsString());
    }

    @Test
    public void untickingTheAgeBoxAlsoClosesTheOptionalInfo() {
        RegisterActivity a = openForm();
        a.findViewById(R.id.rHeaderOptionalInfo).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lFormOptionalInfo).getVisibility());
        a.findViewById(R.id.cbAge).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rHeaderOptionalInfo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lFormOptionalInfo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.divider7).getVisibility());
    }

    @Test
    public void registerChecksEmptyFieldsThenEmailThenPassword() {
        RegisterActivity a = openForm();
        String email = "reg" + System.nanoTime() + "@example.com";
        // an empty field is reported before the mismatches
        submit(a, "", email, "other@example.com", "secret34", "secret35");
        assertEquals(a.getString(R.string.err_field), shown(a, R.id.tvRegisterError));
        // the emails before the passwords
        submit(a, "Ada", email, "other@example.com", "secret34", "secret35");
        assertEquals(a.getString(R.string.err_email), shown(a, R.id.tvRegisterError));
        // the screen reports mismatched passwords with the login error text
        submit(a, "Ada", email, email, "secret34", "secret35");
        assertEquals(a.getString(R.string.err_login), shown(a, R.id.tvRegisterError));

        // Runs any pending main-thread work, so a request that had been started would show up in
        // the checks below.
        shadowOf(getMainLooper()).idle();
        assertNull(Costanti.USER_AUTH);
        // The refused login shows that no account was created for this email.
        assertTrue(backendLogin(email, "secret34").has("spamflixcode"));
    }

    // ---- job 7: password recovery

    @Test
    public void recoverKnownEmailShowsTheSuccessResult() {
        RecoverPasswordActivity a = Host.start(RecoverPasswordActivity.class, null);
        type(a, R.id.etRecoverPassEmail, "demo@example.com");
        a.findViewById(R.id.rRecover).performClick();
        View panel = a.findViewById(R.id.frameResultPassword);
        // Waits for the panel to be visible and filled, since it appears before its texts are set.
        Host.waitUntil(() -> panel.getVisibility() == View.VISIBLE && !Host.texts(panel).isEmpty());

        String texts = Host.texts(panel);
        assertTrue(texts, texts.startsWith(a.getString(R.string.recover_title) + "\n"));
        assertTrue(texts, texts.contains("demo@example.com"));
        // The result's button leads on to MainActivity.
        panel.findViewById(R.id.lContentButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoverAnEmailWithAPercentSign() {
        // The email is made unique and contains a percent sign; it is registered straight through
        // the API so it can be recovered.
        String email = "tom%jones" + System.nanoTime() + "@example.com";
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        u.addProperty("password", "secret12");
        Host.api("POST", Costanti.REGISTRATION, u.toString(), null);
        RecoverPasswordActivity a = Host.start(RecoverPasswordActivity.class, null);
        type(a, R.id.etRecoverPassEmail, email);
        a.findViewById(R.id.rRecover).performClick();
        View panel = a.findViewById(R.id.frameResultPassword);
        Host.waitUntil(() -> panel.getVisibility() == View.VISIBLE && !Host.texts(panel).isEmpty());
        // The email must come back in the result exactly as typed, percent sign included.
        assertTrue(Host.texts(panel).contains(email));
    }

    @Test
    public void recoverResultsLeaveTheFragmentListWithTheScreen() {
        ActivityController<RecoverPasswordActivity> screen = Robolectric.buildActivity(RecoverPasswordActivity.class).setup();
        RecoverPasswordActivity a = screen.get();
        type(a, R.id.etRecoverPassEmail, "demo@example.com");
        a.findViewById(R.id.rRecover).performClick();
        Host.waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.frameResultPassword) != null);
        Fragment first = a.getSupportFragmentManager().findFragmentById(R.id.frameResultPassword);
        // The second result must replace the first, not add another entry.
        a.findViewById(R.id.rRecover).performClick(); // the second tap of a double tap, answered later
        Host.waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.frameResultPassword) != first);
        assertEquals(1, Costanti.myFragList.size());
        // Back and then destroy must leave the shared fragment list empty.
        a.onBackPressed();
        screen.pause().stop().destroy();
        assertTrue(Costanti.myFragList.isEmpty());
    }

    @Test
    public void recoverRefusesBadAndUnknownEmails() {
        RecoverPasswordActivity a = Host.start(RecoverPasswordActivity.class, null);
        // With the field empty the empty-field error comes first; a malformed address then gets
        // the email error.
        a.findViewById(R.id.rRecover).performClick();
        assertEquals(a.getString(R.string.err_field), shown(a, R.id.tvRecoverPassError));
        type(a, R.id.etRecoverPassEmail, "nobody.example.com");
        a.findViewById(R.id.rRecover).performClick();
        assertEquals(a.getString(R.string.err_email), shown(a, R.id.tvRecoverPassError));

        // A well-formed address the backend has never seen.
        type(a, R.id.etRecoverPassEmail, "nobody" + System.nanoTime() + "@example.com");
        a.findViewById(R.id.rRecover).performClick();
        View progress = a.findViewById(R.id.progress_recover_pass);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.waitUntil(() -> progress.getVisibility() == View.GONE);
        // the backend's 404 shows the error line, no result panel
        assertEquals(a.getString(R.string.err_service), shown(a, R.id.tvRecoverPassError));
        assertEquals(View.GONE, a.findViewById(R.id.frameResultPassword).getVisibility());
        // Only the error line is shown; no result fragment was added.
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
    }
}
