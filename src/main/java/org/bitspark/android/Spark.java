/*
 * Creates the main screen: a radio-button menu whose checked item selects a page in a ViewPager
 * holding the account page and the settings page. Sign-in runs from messages sent to the static
 * handler, whose what value picks stored credentials or the device id. The answer code is always
 * stored; on success the account data and session are kept and the account page moves to its
 * signed-in page, otherwise the login page shows the error. Static helpers let other classes show
 * toasts through the application context and read the stored player type.
 */
package org.bitspark.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppConfig;
import app.DebugLog;
import app.PrefKeys;
import app.auth.AuthHolder;
import app.auth.Session;
import app.settings.SettingsFragment;
import app.settings.UserFragment;
import app.tv.base.adapter.FragmentPageAdapter;
import app.util.Preferences;
import org.bitspark.android.view.MyViewPager;
import rp.basep2demo723.R;
import signin.SignInClient;

/** The app's start: a menu beside the main pager that holds the account and settings pages. */
public class Spark extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    public static Spark instance;
    // 13 signs in with the stored user name and password, 9 with the device id
    public static final Handler handler = new Handler(Looper.getMainLooper(), message -> instance.signIn(message.what));
    public static SignInClient client = new SignInClient();
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public static final Map<String, Object> cacheStore = new ConcurrentHashMap<>();
    public static boolean manualUpdate = false;
    public static int playerType;

    public RadioGroup menuView;
    public RadioButton menuButton;
    public MyViewPager mainPager;
    public FragmentPageAdapter pagerAdapter;
    public UserFragment accountPage = new UserFragment();
    public SettingsFragment settingsPage = new SettingsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_spark);
        menuView = findViewById(R.id.menu);
        menuButton = findViewById(R.id.menu_account);
        mainPager = findViewById(R.id.main_pager);
        List<Fragment> pages = new ArrayList<>();
        // Adding at an index into an empty list works only for index 0, so defaultPage must stay 0
        // here; the account page comes first and settings second.
        pages.add(PrefKeys.defaultPage, accountPage);
        pages.add(settingsPage);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), pages);
        mainPager.setAdapter(pagerAdapter);
        mainPager.setCurrentItem(PrefKeys.defaultPage);
        menuView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Pages follow the menu's child order: checking the second child shows page 1, the
        // settings page.
        mainPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }

    public boolean signIn(int what) {
        SignInClient.Answer answer;
        if (what == 13) {
            answer = client.login(Preferences.getString(PrefKeys.username, ""), Preferences.getString(PrefKeys.password, ""));
        } else if (what == 9) {
            answer = client.login(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), null);
        } else {
            return false;
        }
        // The code is stored before it is examined, so it is kept on failure as well.
        Preferences.putInt(PrefKeys.loginCode, answer.code);
        if (answer.code == 0 || answer.code == -12) {
            // Code -12 takes the same path as 0 but leaves loginState unchanged.
            if (answer.code == 0) {
                Preferences.put(PrefKeys.loginState, true);
            }
            AuthHolder.authInfo = new AuthHolder.AuthInfo(answer.service, answer.user);
            Session.sessionId = answer.session;
            accountPage.loginPager.setCurrentItem(PrefKeys.loginPages[1]);
            accountPage.loginSuccessPage.updateServiceInfo();
        } else {
            Preferences.putInt(PrefKeys.loginError, answer.code);
            accountPage.loginPage.showLoginError();
        }
        return true;
    }

    /** Tells the player pages which player the settings page stored. */
    public static void onPlayerTypeChanged() {
        // An unset key gives AppConfig.defaultPlayerIndex.
        playerType = Preferences.get(DebugLog.$(""), AppConfig.defaultPlayerIndex);
    }

    public static void showToast(int resId) {
        // Uses the application context, so it works without a visible activity.
        Toast.makeText(SpkApplication.a, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(String text, int duration) {
        Toast.makeText(SpkApplication.a, text, duration).show();
    }
}
