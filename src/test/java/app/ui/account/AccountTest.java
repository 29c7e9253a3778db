/*
 * Tests the account pages inside a Robolectric Spark activity. The setup adds the account and
 * signed-in fragments to the activity, holds the login form at CREATED and wires its views by
 * hand. Each test then types, clicks or sends keys, idles the main looper where work is posted,
 * and checks the pages, the stored preferences and the static session fields. Only
 * AuthHolder.authInfo and AppConfig.usernameSuffix are reset after each test.
 */
package app.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.lzy.okgo.db.CacheManager;

import org.bitspark.android.Spark;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;
import app.PrefKeys;
import app.auth.AuthHolder;
import app.auth.Session;
import app.settings.UserFragment;
import app.util.Preferences;
import rp.basep2demo723.R;

// The login form's own view would run the integrity check, which exits the JVM: the form is only
// created, and its views are taken from its layout here.
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Spark spark;
    UserFragment account;
    LoginFragment login;
    LoginSuccessFragment signedIn;

    @Before
    public void open() {
        // Stops after resume without the visible() step that setup() adds, so the window is never
        // laid out.
        spark = Robolectric.buildActivity(Spark.class).create().start().resume().get();
        account = spark.accountPage;
        // Added to the activity's content view so its views, such as loginPager, exist for the
        // assertions; signedIn is added the same way below.
        add(account);
        login = account.loginPage;
        signedIn = account.loginSuccessPage;
        add(signedIn);
        // The form is added without a container and capped at CREATED, so it is never given a view
        // of its own.
        spark.getSupportFragmentManager().beginTransaction().add(login, null)
                .setMaxLifecycle(login, Lifecycle.State.CREATED).commitNow();
        // The form's layout is inflated separately and its views are assigned to the fragment's
        // fields, which onClick and onKey then use; resumed is set directly because a fragment
        // capped at CREATED never resumes.
        View form = LayoutInflater.from(spark).inflate(R.layout.userviewpager_login, null);
        login.userLoginIcon = form.findViewById(R.id.userlogin_icon);
        login.deviceIdLoginBtn = form.findViewById(R.id.deviceId_login_btn);
        login.usernameLoginBtn = form.findViewById(R.id.username_login_btn);
        login.usernameLoginLayout = form.findViewById(R.id.username_login_layout);
        login.usernameEdit = form.findViewById(R.id.et_username);
        login.passwordEdit = form.findViewById(R.id.old_password);
        login.submitBtn = form.findViewById(R.id.username_login_submit_btn);
        login.errorText = form.findViewById(R.id.login_error);
        login.resumed = true;
    }

    @After
    public void close() {
        // Static fields that a test can set; they are cleared so the next test starts with no auth
        // info and an empty suffix.
        AuthHolder.authInfo = null;
        AppConfig.usernameSuffix = "";
    }

    void add(Fragment fragment) {
        spark.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Fills both fields and presses submit, then idles the main looper so work posted by the
     * click, such as handler message 13, finishes before the caller asserts.
     */
    void submit(String username, String password) {
        login.usernameEdit.setText(username);
        login.passwordEdit.setText(password);
        login.onClick(login.submitBtn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void accountPageShowsTheSignedInPageForCodes0AndMinus12() {
        // Pairs of stored login code and expected pager page: 0 and -12 show the signed-in page 1,
        // and -10 shows the login page 0.
        int[][] codeAndPage = {{0, 1}, {-12, 1}, {-10, 0}};
        for (int[] expected : codeAndPage) {
            Preferences.putInt(PrefKeys.loginCode, expected[0]);
            // A new page is made each round, so the page it picks follows the code stored just
            // before it is added.
            UserFragment page = new UserFragment();
            add(page);
            assertEquals(expected[1], page.loginPager.getCurrentItem());
        }
    }

    @Test
    public void usernameLoginChecksTheFieldsThenSignsIn() {
        submit(" ", "senha123");
        assertEquals(LoginFragment.getFillInPrompt(), text(login.errorText));
        submit("abc", "senha123");
        assertEquals(LoginFragment.getConnectLabel(), text(login.submitBtn));
        assertTrue(login.submitBtn.isEnabled());
        submit("  ab", "senha123");
        assertTrue(login.submitBtn.isEnabled());

        // Clicked without idling, so the state before the posted work runs can be seen: the
        // connecting label, the saved user name and message 13 waiting on Spark.handler.
        login.usernameEdit.setText("cliente");
        login.passwordEdit.setText("senha123");
        login.onClick(login.submitBtn);
        assertEquals(LoginFragment.getConnectingLabel(), text(login.submitBtn));
        assertEquals("cliente", Preferences.getString(PrefKeys.username, ""));
        assertTrue(Spark.handler.hasMessages(13));
        // Once the queue runs, the sign-in is stored as code 0 with loginState true and a session
        // id, and the pager moves to the signed-in page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Preferences.getInt(PrefKeys.loginCode, -1));
        assertTrue(Preferences.get(PrefKeys.loginState, false));
        assertTrue(Session.sessionId != null);
        assertEquals(1, account.loginPager.getCurrentItem());
        assertEquals("cliente", text(signedIn.username));
    }

    @Test
    public void signInAnswersShowTheirErrorsOrTheDisabledAccount() {
        // Each row is a user name, a password and the expected error string; both failures keep
        // the form on page 0 with the button enabled.
        Object[][] cases = {{"cliente", "errada1", R.string.password_err}, {"ninguem", "senha123", R.string.no_such_accout_err}};
        for (Object[] c : cases) {
            submit((String) c[0], (String) c[1]);
            assertEquals(spark.getString((int) c[2]), text(login.errorText));
            assertTrue(login.submitBtn.isEnabled());
            assertEquals(0, account.loginPager.getCurrentItem());
        }
        // A disabled account still lands on the signed-in page, with code -12 stored and the
        // status shown in red.
        submit("bloqueado", "senha123");
        assertEquals(-12, Preferences.getInt(PrefKeys.loginCode, 0));
        assertEquals(1, account.loginPager.getCurrentItem());
        assertEquals(spark.getString(R.string.user_status_disabled), text(signedIn.userStatus));
        assertEquals(Color.RED, signedIn.userStatus.getCurrentTextColor());
    }

    @Test
    public void guestLoginSignsInWithTheDeviceId() {
        // The first guest click comes before any ANDROID_ID is written and is answered with the
        // no-such-account error.
        login.onClick(login.deviceIdLoginBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spark.getString(R.string.no_such_accout_err), text(login.errorText));
        // After the id is written, the next click signs in with it, and the signed-in page shows
        // it as the name.
        Settings.Secure.putString(spark.getContentResolver(), Settings.Secure.ANDROID_ID, "tvbox-0001");
        login.onClick(login.deviceIdLoginBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, account.loginPager.getCurrentItem());
        assertEquals("tvbox-0001", text(signedIn.username));
    }

    @Test
    public void signedInPageShowsTheServiceAndTimeLeft() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, so this parses to four string
        // fields.
        JSONObject service = new JSONObject("{name:'Plano',reseller:'Loja',telephone:'123',website:'site'}");
        // With the suffix @tv, the user name ana@tv is shown as ana.
        AppConfig.usernameSuffix = "@tv";
        long now = System.currentTimeMillis();
        AuthHolder.authInfo = new AuthHolder.AuthInfo(service,
                new JSONObject().put("user_name", "ana@tv").put("user_status", -1).put("EndTime", now + 3 * 86400000L + 3600000));
        signedIn.updateServiceInfo();
        assertEquals("Plano Loja ana 123 site", text(signedIn.serviceName) + " " + text(signedIn.resellerName) + " "
                + text(signedIn.username) + " " + text(signedIn.phoneNumber) + " " + text(signedIn.website));
        assertEquals(spark.getString(R.string.user_status_registered), text(signedIn.userStatus));
        assertEquals(spark.getString(R.string.service_expire_info, 3), text(signedIn.expireNotice));

        // Five hours and a minute ahead is under a day, so the hours form of the notice is used,
        // with 5.
        AuthHolder.authInfo.user.EndTime = now + 5 * 3600000L + 60000;
        signedIn.updateServiceInfo();
        assertEquals(spark.getString(R.string.service_expire_info_hours, 5), text(signedIn.expireNotice));

        // EndTime 0 together with service type 1 gives the nolimit expiry text and the
        // demo_service notice.
        AuthHolder.authInfo.user.EndTime = 0;
        AuthHolder.authInfo.service.type = 1;
        signedIn.updateServiceInfo();
        assertEquals(spark.getString(R.string.nolimit), text(signedIn.expireTime));
        assertEquals(spark.getString(R.string.demo_service), text(signedIn.expireNotice));
    }

    @Test
    public void logoutClearsTheSignInAndReturnsToTheLoginForm() {
        submit("cliente", "senha123");
        // The main pager is first moved off the default page, so its return to
        // PrefKeys.defaultPage after logout can be seen.
        spark.mainPager.setCurrentItem(1);
        spark.pagerAdapter.setPrimaryItem(spark.mainPager, 0, account);
        CacheManager.getInstance().entries.put("k", "v");
        signedIn.logoutBtn.performClick();
        assertTrue(CacheManager.getInstance().entries.isEmpty());
        assertNull(Spark.client.session);
        assertNull(Session.sessionId);
        assertNull(AuthHolder.authInfo);
        // The two values are concatenated, so the check passes only when both the saved user name
        // and the saved password are empty.
        assertEquals("", Preferences.getString(PrefKeys.username, "") + Preferences.getString(PrefKeys.password, ""));
        assertFalse(Preferences.get(PrefKeys.loginState, false));
        assertEquals(0, account.loginPager.getCurrentItem());
        assertEquals(LoginFragment.getConnectLabel(), text(login.submitBtn));
        assertTrue(login.submitBtn.isEnabled());
        assertEquals(PrefKeys.defaultPage, spark.mainPager.getCurrentItem());
    }

    @Test
    public void keysAndTouchOnTheAccountPages() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP touch at 0,0 on the user-name button opens the user-name form; BACK from
        // its field is consumed and closes the form.
        new UsernameTouchListener(login).onTouch(login.usernameLoginBtn, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());
        assertTrue(login.onKey(login.usernameEdit, KeyEvent.KEYCODE_BACK, down));
        assertEquals(View.GONE, login.usernameLoginLayout.getVisibility());

        // Settings is checked first, so that DPAD_LEFT has a move back to the menu button to make.
        spark.menuView.check(R.id.menu_settings);
        assertTrue(login.onKey(login.deviceIdLoginBtn, KeyEvent.KEYCODE_DPAD_LEFT, down));
        assertTrue(spark.menuButton.isChecked() && spark.menuButton.isFocused());
        spark.menuView.check(R.id.menu_settings);
        assertTrue(signedIn.onKey(signedIn.logoutBtn, KeyEvent.KEYCODE_DPAD_LEFT, down));
        assertTrue(spark.menuButton.isChecked());
        assertTrue(signedIn.onKey(signedIn.logoutBtn, KeyEvent.KEYCODE_DPAD_RIGHT, down));
    }
}
