/*
 * Shows the login page of the account screen and turns user input into a stored login request. The
 * page has a guest view with a device-ID button and a username-form button, and a
 * username/password form; updateViewState picks which one shows and where focus goes. On submit,
 * onClick checks both fields, saves the credentials to Preferences and sends message 13 to
 * Spark.handler; showLoginError later shows the stored error code and re-enables the button. onKey
 * handles D-pad and back keys for TV-style focus, and checkAppIntegrity runs while the view is
 * built and can end the process.
 */
package app.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;
import app.DebugLog;
import app.PrefKeys;
import app.settings.AppBaseFragment;
import app.util.Preferences;

import core.guard.BuildInfo;
import core.guard.rp128;

import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;

import rp.basep2demo723.R;

public class LoginFragment extends AppBaseFragment implements View.OnClickListener, View.OnKeyListener {
    public static final String TAG = DebugLog.decode("");

    public Button deviceIdLoginBtn;
    public Button usernameLoginBtn;
    public Button submitBtn;
    public ImageView userLoginIcon;
    public RelativeLayout usernameLoginLayout;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public TextView errorText;
    public String username;
    public String password;
    /**
     * Set only in onResume and never cleared here; updateViewState does nothing while it is false.
     */
    public boolean resumed = false;

    public LoginFragment() {
    }

    /**
     * Assumes the host activity is Spark; any other host throws ClassCastException.
     */
    private Spark getParentActivity() {
        return (Spark) getActivity();
    }

    @Override
    public void onStart() {
        DebugLog.decode("");

        super.onStart();
        // On first display onStart runs before onResume, so this call returns early; it takes
        // effect when the fragment restarts after being stopped.
        updateViewState();
    }

    @Override
    public void onResume() {
        DebugLog.decode("");
        super.onResume();
        resumed = true;
    }

    public void showLoginError() {
        // The default -65535 matches no case, so with no stored error no message is shown, but the
        // submit button is still reset.
        int error = Preferences.getInt(PrefKeys.loginError, -65535);
        String showMessage = "";
        switch (error) {
            case -12: // 账号不可用或已过期
                showMessage = getString(R.string.disabled_or_expired_err);
                break;
            case -11: // 账号不存在
                showMessage = getString(R.string.no_such_accout_err);
                break;
            case -10:  // 无效的密码
                showMessage = getString(R.string.password_err);
                break;
            case -1:  // 服务器无响应
                showMessage = getString(R.string.server_err);
                break;
            case -2: // 没有输入用户名密码
                showMessage = getString(R.string.no_input_data_err);
                break;
            default:
        }
        // Unknown codes leave showMessage empty, so errorText keeps its current text and
        // visibility; for example a stored -10 shows the password error text.
        if (!showMessage.equals("")) {
            errorText.setText(showMessage);
            errorText.setVisibility(View.VISIBLE);
        }
        resetSubmitButton(this);
    }

    public void updateViewState() {
        // onCreateView and onStart both call this before the first onResume, so the first layout
        // is only applied by later calls such as clicks, the back key or a logout.
        if (!resumed) {
            DebugLog.decode("");
            return;
        }
        // 用户登陆视图有两种视图显示, 1.游客登录 2.用户登陆
        // 隐藏游客登陆, 则直接显示用户登录
        if (!AppConfig.guestLoginEnabled) {
            // 隐藏游客登录视图
            userLoginIcon.setVisibility(View.GONE);
            deviceIdLoginBtn.setVisibility(View.GONE);
            usernameLoginBtn.setVisibility(View.GONE);

            // 显示用户名登录视图, 请求焦点
            usernameLoginLayout.setVisibility(View.VISIBLE);
            DebugLog.decode("");
            // Calling requestFocusFromTouch first lets the field take focus even when the device
            // is in touch mode; onCreateView makes it focusable in touch mode for this.
            usernameEdit.requestFocusFromTouch();
            usernameEdit.requestFocus();
        } else {
            // 如果用户名登录视图已显示, 则隐藏游客登录视图
            if (usernameLoginLayout.getVisibility() == View.VISIBLE) {
                userLoginIcon.setVisibility(View.GONE);
                deviceIdLoginBtn.setVisibility(View.GONE);
                usernameLoginBtn.setVisibility(View.GONE);
                usernameEdit.requestFocusFromTouch();
                usernameEdit.requestFocus();
            } else {
                // 显示游客登录视图
                userLoginIcon.setVisibility(View.VISIBLE);
                deviceIdLoginBtn.setVisibility(View.VISIBLE);
                usernameLoginBtn.setVisibility(View.VISIBLE);
                userLoginIcon.setVisibility(View.VISIBLE);
                // 焦点移到游客登录按钮
                deviceIdLoginBtn.requestFocusFromTouch();
                deviceIdLoginBtn.requestFocus();
            }
            DebugLog.decode("");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View loginView = inflater.inflate(R.layout.userviewpager_login, null);
        userLoginIcon = loginView.findViewById(R.id.userlogin_icon);
        deviceIdLoginBtn = loginView.findViewById(R.id.deviceId_login_btn);
        usernameLoginBtn = loginView.findViewById(R.id.username_login_btn);
        usernameLoginLayout = loginView.findViewById(R.id.username_login_layout);

        usernameEdit = loginView.findViewById(R.id.et_username);
        usernameEdit.setFocusableInTouchMode(true);
        passwordEdit = loginView.findViewById(R.id.old_password);
        submitBtn = loginView.findViewById(R.id.username_login_submit_btn);
        // Must run after submitBtn is found, since it may blank and disable that button; it can
        // also end the process before the listeners below are set.
        checkAppIntegrity(this);
        errorText = loginView.findViewById(R.id.login_error);
        // INVISIBLE, not GONE, so the error line keeps its space and the layout does not move when
        // a message appears.
        errorText.setVisibility(View.INVISIBLE);


        deviceIdLoginBtn.setOnClickListener(this);
        usernameLoginBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        deviceIdLoginBtn.setOnKeyListener(this);
        usernameLoginBtn.setOnKeyListener(this);
        submitBtn.setOnKeyListener(this);
        usernameEdit.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);

        // UsernameTouchListener gets a reference to this fragment so it can act on touch input for
        // the username button.
        usernameLoginBtn.setOnTouchListener(new UsernameTouchListener(this));

        // The saved username has AppConfig.usernameSuffix appended at submit, so it is stripped
        // for display; the cursor goes to the end so the D-pad left key first moves inside the
        // text.
        usernameEdit.setText(Preferences.getString(PrefKeys.username, "").replace(AppConfig.usernameSuffix,""));
        usernameEdit.setSelection(usernameEdit.getText().length());

        updateViewState();

        return loginView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == deviceIdLoginBtn.getId()) {
            Spark.handler.sendEmptyMessage(9);
        } else if (id == submitBtn.getId()) {
            // 用户名小于4位
            if (3 >= usernameEdit.getText().length()) {
                if (usernameEdit.getText().toString().trim().equals("")){
                    resetSubmitButton(this);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getFillInPrompt());
                    return;
                }
                // The 4 passed to the format string is the minimum length these checks enforce.
                Spark.showToastText(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
                return;
            }
            // 密码小于4位
            if (3 >= passwordEdit.getText().length()) {
                if (passwordEdit.getText().toString().trim().equals("")){
                    resetSubmitButton(this);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getFillInPrompt());
                    return;
                }
                Spark.showToastText(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
                return;
            }
            // 禁用提交按钮
            submitBtn.setText(getConnectingLabel());
            submitBtn.setEnabled(false);
            errorText.setVisibility(View.INVISIBLE);

            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();

            // These checks repeat the length tests on the trimmed values: "  ab  " passes the raw
            // check at length 6 but trims to "ab" and is rejected here.
            if (TextUtils.isEmpty(username)) {
                Spark.showToast(R.string.username_cannot_blank);
                resetSubmitButton(this);
            } else if (username.length() < 4) {
                Spark.showToastText(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
            } else if (TextUtils.isEmpty(password)) {
                Spark.showToast(R.string.password_cannot_blank);
                resetSubmitButton(this);
            } else if (password.length() < 4) {
                Spark.showToastText(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
            } else {
                // 用户名不含后缀标记时追加后缀
                if (username.indexOf(DebugLog.decode("")) == -1)
                    username += AppConfig.usernameSuffix;
                StringBuilder builder = new StringBuilder();
                builder.append(DebugLog.decode(""));
                builder.append(username).append("");
                builder.append(password).toString();
                // Credentials and loginType 1 are written before the message is sent, so the
                // handler for message 13 can read them from Preferences.
                Preferences.putInt(PrefKeys.loginType, 1);
                Preferences.putString(PrefKeys.username, username);
                Preferences.putString(PrefKeys.password, password);
                Spark.handler.sendEmptyMessage(13);
            }
        } else if (id == usernameLoginBtn.getId()) {
            // 显示用户名登录视图
            usernameLoginLayout.setVisibility(View.VISIBLE);
            updateViewState();
        }
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();

        // Only the first key-down counts, so a held key does not fire these actions repeatedly.
        boolean downPressed = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (downPressed) {
            // 返回键, 隐藏用户名登陆框
            if (keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility() == View.VISIBLE) {
                usernameLoginLayout.setVisibility(View.GONE);
                updateViewState();
                return true;
            }

            // 按上键使得选中在游客登陆上
            if (id == deviceIdLoginBtn.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                deviceIdLoginBtn.requestFocus();
                deviceIdLoginBtn.setSelected(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // 左键离开登陆界面
                if (id == usernameEdit.getId() && usernameEdit.getText().length() > 0 && usernameEdit.getSelectionStart() > 0) {
                    // 用户名
                    return false;
                } else if (id == passwordEdit.getId() && passwordEdit.getText().length() > 0 && passwordEdit.getSelectionStart() > 0) {
                    // 密码
                    return false;
                }
                Spark spark = getParentActivity();
                spark.menuButton.requestFocus();
                spark.menuButton.setChecked(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 右键停留在登陆界面
                if (id == usernameEdit.getId() && usernameEdit.getText().length() > 0 && usernameEdit.getSelectionStart() < usernameEdit.getText().length()) {
                    // 用户名
                    return false;
                } else if (id == passwordEdit.getId() && passwordEdit.getText().length() > 0 && passwordEdit.getSelectionStart() < passwordEdit.getText().length()) {
                    // 密码
                    return false;
                }
                return true;
            }
        }

        return super.onKey(v, keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 恢复提交按钮状态
     */

    public static void resetSubmitButton(LoginFragment fragment){
        // Called from validation failures and showLoginError; fragment.submitBtn must already be
        // set by onCreateView.
        Button submitBtn = fragment.submitBtn;
        submitBtn.setText(getConnectLabel());
        submitBtn.setEnabled(true);
    }

    public static void clickSubmit(LoginFragment fragment){
        // performClick goes through onClick, so a programmatic submit runs the same validation and
        // storage steps as a real press.
        fragment.submitBtn.performClick();
    }

    /**
     * 非法启动应用检测
     */
    public static void checkAppIntegrity(LoginFragment fragment){
        // Compares the decoded BuildInfo value with the running package name and stores the real
        // package name and app label in AppConfig as a side effect.
        String ps_name = rp128.decode(BuildInfo.rppack()) ;
        AppConfig.np = SpkApplication.a.getApplicationContext().getPackageName() ;
        AppConfig.ap = SpkApplication.a.getApplicationContext().getApplicationInfo()
                .loadLabel(SpkApplication.a.getApplicationContext().getPackageManager()).toString();
        if(  !ps_name.equals(AppConfig.np) ){
            fragment.submitBtn.setText(getBlankLabel());
            fragment.submitBtn.setEnabled(false);
            // A package name mismatch ends the process; a label mismatch below only disables the
            // submit button and lets the app keep running.
            System.exit(0) ;
        }
        String p_title = rp128.decode(BuildInfo.rpname()) ;
        if( !p_title.equals(AppConfig.ap) ){
            fragment.submitBtn.setText(getBlankLabel());
            fragment.submitBtn.setEnabled(false);
        }
    }

    public static String getBlankLabel(){
        return "" ;
    }

    public static String getFillInPrompt(){
        return "Preencha com seus dados!" ;
    }

    public static String getConnectLabel(){
        return "CONECTAR" ;
    }

    public static String getConnectingLabel(){
        return "Aguarde, conectando..." ;
    }
}
