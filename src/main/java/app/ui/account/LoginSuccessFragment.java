/*
 * Shows the signed-in account and service details and handles logout. updateServiceInfo reads the
 * shared AuthHolder.authInfo and fills the text views, but only after onResume has set resumed,
 * and onResume calls it each time the page returns. A logout click clears the HTTP cache, the
 * client, the session, the stored login preferences and authInfo, then returns the pager and the
 * sibling LoginFragment to their login state. onKey keeps D-pad focus on this page or sends it to
 * the activity's menu button.
 */
package app.ui.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.db.CacheManager;

import app.AppConfig;
import app.DebugLog;
import app.PrefKeys;
import app.auth.AuthHolder;
import app.auth.Session;
import app.settings.AppBaseFragment;
import app.settings.UserFragment;
import app.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bitspark.android.Spark;

import rp.basep2demo723.R;

public class LoginSuccessFragment extends AppBaseFragment implements View.OnKeyListener, View.OnClickListener {

    public Button logoutBtn;
    public TextView serviceName;
    public TextView resellerName;
    public TextView username;
    public TextView userStatus;
    public TextView expireTime;
    public TextView expireNotice;
    public TextView phoneNumber;
    public TextView website;
    public RelativeLayout servicePeriodPanel;

    /**
     * Set only in onResume; until then updateServiceInfo returns without touching views that may
     * not exist yet.
     */
    public boolean resumed = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        DebugLog.decode("");
        DebugLog.decode("");
        updateServiceInfo();
    }

    public void updateServiceInfo() {
        DebugLog.decode("");
        DebugLog.decode("");
        if (!resumed) {
            DebugLog.decode("");
            DebugLog.decode("");
            return;
        }

        // Nothing is updated unless both authInfo and its service are present, so after logout the
        // views keep their last values.
        if (AuthHolder.authInfo != null && AuthHolder.authInfo.service != null) {
            serviceName.setText(AuthHolder.authInfo.service.name);
            resellerName.setText(AuthHolder.authInfo.service.reseller);

            // The normal color is set first so a red left from an earlier disabled status does not
            // stay on an enabled account.
            userStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));

            if (AuthHolder.authInfo.user != null) {
                if (AuthHolder.authInfo.user.user_name != null)
                    username.setText(AuthHolder.authInfo.user.user_name.replace(AppConfig.usernameSuffix,""));
                username.setSelected(true);

                String user_status = getResources().getString(R.string.user_status_enabled);
                // Status -1 and 0 have their own labels, with 0 shown in red; any other value
                // shows the enabled label.
                if (AuthHolder.authInfo.user.user_status == -1) {
                    user_status = getResources().getString(R.string.user_status_registered);
                } else if(AuthHolder.authInfo.user.user_status == 0) {
                    user_status = getResources().getString(R.string.user_status_disabled);
                    userStatus.setTextColor(Color.RED);
                }
                userStatus.setText(user_status);
                // EndTime 大于 0 表示有到期时间
                if (AuthHolder.authInfo.user.EndTime > 0) {
                    SimpleDateFormat sf = new SimpleDateFormat("", Locale.getDefault());
                    expireTime.setText(sf.format(AuthHolder.authInfo.user.EndTime));

                    // Current time is shifted by Preferences.serverTimeOffset so the countdown
                    // follows server time, not the device clock.
                    long t = System.currentTimeMillis() + Preferences.serverTimeOffset;
                    long eT = AuthHolder.authInfo.user.EndTime;
                    // Integer division truncates: 50 hours left gives day 2 and hour 2, and the
                    // day message; 5 hours left gives day 0 and the hours message with 5.
                    long hours = (eT - t) / 3600 / 1000;
                    int day = (int) (hours / 24);
                    int hour = (int) (hours % 24);
                    // Past expiry both values are clamped, so an expired account shows the hours
                    // message with 0 instead of a negative count.
                    if (day < 0) day = 0;
                    if (hour < 0) hour = 0;
                    if (day == 0) {
                        expireNotice.setText(String.format(
                            getString(R.string.service_expire_info_hours), hour));
                    } else {
                        expireNotice.setText(String.format(
                            getString(R.string.service_expire_info), day));
                    }

                } else {
                    // 如果是不限时, 显示不限时
                    expireTime.setText(getResources().getString(R.string.nolimit));
                }
            }
            // 免费试用显示免费
            if (AuthHolder.authInfo.service.type == 1) {
                expireNotice.setText(getResources().getString(R.string.demo_service));
            }
            phoneNumber.setText(AuthHolder.authInfo.service.telephone);
            website.setText(AuthHolder.authInfo.service.website);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loginSuccessView = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

        logoutBtn = loginSuccessView.findViewById(R.id.logout);
        logoutBtn.setOnClickListener(this);
        logoutBtn.setOnKeyListener(this);

        serviceName = loginSuccessView.findViewById(R.id.service_name);
        resellerName = loginSuccessView.findViewById(R.id.reseller);
        username = loginSuccessView.findViewById(R.id.username);
        userStatus = loginSuccessView.findViewById(R.id.user_status);
        expireTime = loginSuccessView.findViewById(R.id.expire_time);
        expireNotice = loginSuccessView.findViewById(R.id.expire_notice);
        phoneNumber = loginSuccessView.findViewById(R.id.phone);
        website = loginSuccessView.findViewById(R.id.website);
        servicePeriodPanel = loginSuccessView.findViewById(R.id.servie_period_panel);

        // Hides the whole service-period panel instead of the individual fields.
        if (!AppConfig.showServicePeriod)
            servicePeriodPanel.setVisibility(View.GONE);

        if (!AppConfig.logoutEnabled) {
            // Without a logout button the page still needs a focusable view with this key
            // listener, so the D-pad left key can reach the menu.
            serviceName.setFocusable(true);
            serviceName.setOnKeyListener(this);
        }
        return loginSuccessView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout){
            // 清除缓存
            CacheManager.getInstance().clear();
            Spark.client.reset();
            Session.sessionId = null;
            AuthHolder.authInfo = null;
            // 清除登陆状态
            Preferences.remove(PrefKeys.loginType);
            Preferences.remove(PrefKeys.loginError);
            Preferences.remove(PrefKeys.loginState);

            Preferences.remove(PrefKeys.username);
            Preferences.remove(PrefKeys.password);
            // One commit writes all five removals.
            Preferences.commit();

            Spark spark = getParentActivity();
            Spark.handler.sendEmptyMessage(83);
            spark.mainPager.setCurrentItem(PrefKeys.defaultPage);

            // Assumes the pager's current fragment is a UserFragment; any other type throws
            // ClassCastException.
            UserFragment accountFragment = (UserFragment) spark.pagerAdapter.currentFragment;
            accountFragment.loginSuccessPage.refreshLogoutButton(false);
            accountFragment.loginPager.setCurrentItem(PrefKeys.loginPages[0]);
            // updateViewState only changes the layout if the login page has already been resumed.
            accountFragment.loginPage.updateViewState();
            Button submitBtn = accountFragment.loginPage.submitBtn;
            // Same restore as LoginFragment.resetSubmitButton, so the login page accepts a new
            // submit.
            submitBtn.setText(LoginFragment.getConnectLabel());
            submitBtn.setEnabled(true);
            Spark.handler.sendEmptyMessage(9990);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean downPressed = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        int id = v.getId();

        if (downPressed) {
            // 按上下键使得选中在注销按钮上
            if (id == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                logoutBtn.requestFocus();
                logoutBtn.setSelected(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                Spark spark = getParentActivity();
                spark.menuButton.requestFocus();
                spark.menuButton.setChecked(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 消费右键事件
                return true;
            }
        }
        return super.onKey(v, keyCode, event);
    }

    public void refreshLogoutButton(boolean init){
        if (AppConfig.logoutEnabled) {
            if (logoutBtn != null && logoutBtn.getVisibility() != View.VISIBLE && init) {
                return;
            }
        }
        if (AppConfig.logoutEnabled) {
            if (logoutBtn != null && logoutBtn.getVisibility() == View.VISIBLE && !init) {
                // 按钮已显示, 不做处理
            }
        }
    }

    /**
     * Assumes the host activity is Spark; any other host throws ClassCastException.
     */
    private Spark getParentActivity() {
        return (Spark) getActivity();
    }
}
