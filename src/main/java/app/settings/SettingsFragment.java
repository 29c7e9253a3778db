/*
 * Builds and drives a remote-control settings page with rows for auto-start, server, media type,
 * VOD connection type, player, password change, clearing data, update and about. onCreateView
 * finds each row, attaches this fragment as click, key and focus listener, and loads each row's
 * saved index from Preferences. onClick cycles a row's option, writes the new index back and
 * notifies other code where needed. onFocusChange shows a row's arrow icons while it is focused,
 * and onKey keeps D-pad focus inside the list. The update flow runs showUpdateDialog, then
 * downloadUpdate and then installApk, with the static helpers letting listener classes reach the
 * download and install steps.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import app.AppConfig;
import app.DebugLog;
import app.tv.base.AppInfo;
import app.tv.base.data.ChannelHelper;
import app.tv.base.data.GroupHelper;
import app.tv.base.data.Updater;
import app.tv.base.data.VodHelper;
import app.tv.base.dialog.MessageDialog;
import app.tv.base.dialog.PasswordCancelListener;
import app.tv.base.dialog.PasswordConfirmListener;
import app.tv.base.dialog.PasswordDialog;
import app.util.Preferences;
import common.ui.util.LayoutHelper;

import java.io.File;
import java.util.ArrayList;

import org.bitspark.android.Spark;

import rp.basep2demo723.R;

/**
 * Every row is a view whose id is compared in the three listener methods, so a new row needs both
 * its listeners set in onCreateView and a branch in each method.
 */
public class SettingsFragment extends AppBaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = DebugLog.$("");
    /**
     * Row state: each index selects an entry in the matching options list, and autoStart picks
     * entry 0 (on) or 1 (off) in autoStartOptions.
     */
    public int playerIndex = 0;
    public int mediaTypeIndex = 0;
    public int vodConnTypeIndex = 0;
    public int serverIndex = 0;
    public boolean autoStart = false;
    public View rootView;
    public RelativeLayout firstRow;
    public TextView playerText, mediaTypeText, vodConnTypeText, serverText;
    public ImageView playerLeft, playerRight, vodConnTypeLeft, vodConnTypeRight, serverLeft, serverRight;
    public ArrayList<String> playerOptions, serverOptions, mediaTypeOptions, vodConnTypeOptions;
    public RelativeLayout playerBg, mediaTypeBg, vodConnTypeBg, serverBg, autoStartBg;
    public RelativeLayout clearDataBg, changeLock, updateBg, aboutUsBg;
    public TextView autoStartText, updateText;
    public ImageView autoStartLeft, autoStartRight;

    public ArrayList<String> autoStartOptions;
    public Updater updater;

    /**
     * Static entry point so a listener class holding only the fragment can start the download.
     */
    public static void startDownload(SettingsFragment fragment, String filePath, MessageDialog.Builder dialog, DialogInterface dialogInterface) {
        fragment.downloadUpdate(filePath, dialog, dialogInterface);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Reads Updater.updateInfo, so it must be filled in before this runs, and builds the text from
     * the version name and change log.
     */
    public void showUpdateDialog() {
        final MessageDialog.Builder dialog = new MessageDialog.Builder(getContext());
        dialog.message = new StringBuffer().
            append(getResources().getString(R.string.latest_version)).
            append(DebugLog.$("") + Updater.updateInfo.release.versionName + "\n").
            append(Updater.updateInfo.release.changeLog).
            toString();
        dialog.setTitle(R.string.update_info);
        String updateLater = getResources().getString(R.string.update_later);
        String updateNow = getResources().getString(R.string.update_now);
        // Only offer "later" while the installed version is still compatible
        if (AppInfo.versionCode > Updater.updateInfo.incompatibleVersion) {
            UpdateLaterListener negativeListener = new UpdateLaterListener(this);
            dialog.negativeText = updateLater;
            dialog.negativeListener = negativeListener;
        }
        // Install now is always offered, so an incompatible installed version can only be
        // dismissed by updating.
        UpdateNowListener positiveListener = new UpdateNowListener(this, dialog);
        dialog.positiveText = updateNow;
        dialog.positiveListener = positiveListener;
        dialog.create().show();
        // positiveButton is only read after create() and show(), which is where the focus request
        // can reach it.
        dialog.positiveButton.requestFocus();
    }


    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // playerIndex keeps growing and only the stored and shown value is wrapped; with two
        // options, index 1 becomes 2 on click, and 2 % 2 = 0 is saved.
        if (viewID == playerBg.getId()) {
            playerIndex += 1;
            playerText.setText(playerOptions.get(playerIndex % playerOptions.size()));
            String message = DebugLog.$("") + (playerIndex % playerOptions.size());
            Preferences.put(DebugLog.$(""), playerIndex % playerOptions.size());
            // Tells the Spark activity class the player choice changed, after the new value is in
            // Preferences.
            Spark.onPlayerTypeChanged();
        } else if (viewID == autoStartBg.getId()) {
            autoStart = !autoStart;
            String message = DebugLog.$("") + autoStart;
            autoStartText.setText(autoStartOptions.get(autoStart?0:1));
            Preferences.put(DebugLog.$(""), autoStart);
        } else if(viewID == mediaTypeBg.getId()){
            mediaTypeIndex += 1;
            mediaTypeIndex = mediaTypeIndex%mediaTypeOptions.size();
            mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));
            String message = DebugLog.$("")+ mediaTypeIndex;
            Preferences.put(DebugLog.$(""), mediaTypeIndex);
        } else if(viewID == serverBg.getId()){
            // With three server options, index 2 becomes 3 and wraps to 0.
            serverIndex += 1;
            serverIndex = serverIndex%serverOptions.size();
            serverText.setText(serverOptions.get(serverIndex));
            String message = DebugLog.$("")+serverIndex;
            Preferences.put(DebugLog.$(""), serverIndex);
        } else if (viewID == clearDataBg.getId()) {
            // Empties the OkGo HTTP cache, channel data, Spark's cacheStore and group data, then
            // sends message what=1 to LiveFragment's handler.
            CacheManager.getInstance().clear();
            ChannelHelper.clear();
            Spark.cacheStore.clear();
            GroupHelper.clear();
            DebugLog.$("");
            Message liveMessage = new Message();
            liveMessage.what = 1;
            LiveFragment.handler.sendMessage(liveMessage);
            // The same order is used for the VOD side: VodHelper is cleared before VodFragment's
            // handler gets what=1, and a toast reports completion.
            VodHelper.clear();
            DebugLog.$("");
            Message vodMessage = new Message();
            vodMessage.what = 1;
            VodFragment.handler.sendMessage(vodMessage);
            Spark.showToast(R.string.done);
        } else if (viewID == updateBg.getId()) {
                // Marks the check as user-started before a new Updater runs it.
                Spark.manualUpdate = true;
                updater = new Updater();
                updater.check();
        } else if (viewID == changeLock.getId()) {
            // Builds the password dialog by hand from dialog_new_pwd_layout instead of a builder
            // create(), filling the builder's fields so the confirm and cancel listeners can read
            // them.
            PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
            builder.listener = new ChangePasswordListener(this);
            LayoutInflater layoutInflater = (LayoutInflater) builder.context.getSystemService(DebugLog.$(""));
            PasswordDialog passwordDialog = new PasswordDialog(builder.context, R.style.Dialog);
            View layout = layoutInflater.inflate(R.layout.dialog_new_pwd_layout, null);
            LayoutHelper.adjust(layout, 3, 3);
            passwordDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            builder.oldPassword = layout.findViewById(R.id.old_password);
            builder.newPassword = layout.findViewById(R.id.new_password);
            TextView errorText = layout.findViewById(R.id.error);
            builder.positiveButton = layout.findViewById(R.id.positiveButton);
            // builder.listener was set just above, so the confirm listener is attached here.
            if (builder.listener != null) {
                builder.positiveButton.setOnClickListener(new PasswordConfirmListener(builder, errorText, passwordDialog));
            }
            builder.negativeButton = layout.findViewById(R.id.negativeButton);
            builder.negativeButton.setOnClickListener(new PasswordCancelListener(builder, passwordDialog));
            passwordDialog.setContentView(layout);
            builder.oldPassword.requestFocus();
            // Asks for the soft keyboard to be shown so the old password field can be typed into
            // at once.
            passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            passwordDialog.show();
        } else if(viewID == aboutUsBg.getId()) {
            // Shows a single Close button whose listener is an AboutCloseListener holding this
            // fragment.
            MessageDialog.Builder dialog = new MessageDialog.Builder(getContext());
            dialog.setTitle(R.string.about_us);
            dialog.message = (String) dialog.context.getText(R.string.about_us_text);
            dialog.iconRes = R.mipmap.info_l;
            String cancelString = getContext().getResources().getString(R.string.close);
            AboutCloseListener closeListener = new AboutCloseListener(this);
            dialog.positiveText = cancelString;
            dialog.positiveListener = closeListener;
            dialog.create().show();
            dialog.positiveButton.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        // Only the player, auto-start, VOD connection type and server rows have arrows, and focus
        // on other rows changes nothing here.
        int viewID = view.getId();
        String focusMessage = DebugLog.$("") + isFocused + DebugLog.$("") + viewID;
        if (viewID == playerBg.getId()) {
            if (isFocused) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }
        } else if (viewID == autoStartBg.getId()) {
            if (isFocused) {
                autoStartRight.setVisibility(View.VISIBLE);
                autoStartLeft.setVisibility(View.VISIBLE);
            } else {
                autoStartRight.setVisibility(View.INVISIBLE);
                autoStartLeft.setVisibility(View.INVISIBLE);
            }
        } else if(viewID == vodConnTypeBg.getId()){
            if(isFocused){
                vodConnTypeLeft.setVisibility(View.VISIBLE);
                vodConnTypeRight.setVisibility(View.VISIBLE);
            }else{
                vodConnTypeRight.setVisibility(View.INVISIBLE);
                vodConnTypeLeft.setVisibility(View.INVISIBLE);
            }
        } else if(viewID == serverBg.getId()){
            String serverFocusMessage = DebugLog.$("") + isFocused+DebugLog.$("")+viewID;
            if(isFocused){
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            }else{
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returning true consumes the key, so focus does not move.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int viewID = view.getId();
        // Left always hands focus back to the activity's menu
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((Spark) getActivity()).menuView.requestFocus();
            return true;
        }else if (viewID == firstRow.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }else if (viewID == updateBg.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            String message = DebugLog.$("")+keyCode+DebugLog.$("");
            return true;
        }else
            return super.onKey(view, keyCode, event);
    }

    /**
     * Static entry point so a download callback holding only the fragment can start installation.
     */
    public static void startInstall(SettingsFragment fragment, File file) {
        fragment.installApk(file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each row below is wired in the same way, and its saved index must fall inside its
        // options list or get() throws IndexOutOfBoundsException; onClick only saves wrapped
        // values.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        autoStartOptions = new ArrayList<>();
        autoStartOptions.add(getString(R.string.auto_start_on));
        autoStartOptions.add(getString(R.string.auto_start_off));
        autoStartBg = rootView.findViewById(R.id.auto_start_bg);
        autoStartText = rootView.findViewById(R.id.poweron_text);
        autoStartLeft = rootView.findViewById(R.id.poweron_left);
        autoStartRight = rootView.findViewById(R.id.poweron_right);
        autoStartBg.setOnClickListener(this);
        autoStartBg.setOnKeyListener(this);
        autoStartBg.setOnFocusChangeListener(this);
        // A missing value falls back to AppConfig.autoStartDefault.
        autoStart = Preferences.get(DebugLog.$(""), AppConfig.autoStartDefault.booleanValue());
        String autoStartMessage = DebugLog.$("") + autoStart;
        if(autoStart){
            autoStartText.setText(R.string.auto_start_on);
        }else{
            autoStartText.setText(R.string.auto_start_off);
        }

        // The two backup entries differ only by the suffix appended to the same string.
        serverOptions = new ArrayList<>();
        serverOptions.add(getString(R.string.server_main));
        serverOptions.add(getString(R.string.server_bk)+DebugLog.$(""));
        serverOptions.add(getString(R.string.server_bk)+DebugLog.$(""));
        serverBg = rootView.findViewById(R.id.server_bg);
        serverText = rootView.findViewById(R.id.server_text);
        serverLeft = rootView.findViewById(R.id.server_left);
        serverRight = rootView.findViewById(R.id.server_right);
        serverBg.setOnClickListener(this);
        serverBg.setOnKeyListener(this);
        serverBg.setOnFocusChangeListener(this);
        serverIndex = Preferences.get(DebugLog.$(""), 0);
        String serverMessage = DebugLog.$("") + serverIndex;
        serverText.setText(serverOptions.get(serverIndex));
        if(!AppConfig.serverSwitchEnabled){
            serverBg.setVisibility(View.GONE);
        }

        mediaTypeOptions = new ArrayList<>();
        mediaTypeOptions.add(DebugLog.$(""));
        mediaTypeOptions.add(DebugLog.$(""));
        mediaTypeBg = rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = rootView.findViewById(R.id.media_type_text);
        mediaTypeBg.setOnClickListener(this);
        mediaTypeBg.setOnKeyListener(this);
        mediaTypeBg.setOnFocusChangeListener(this);
        mediaTypeIndex = Preferences.get(DebugLog.$(""), 0);
        String mediaTypeMessage = DebugLog.$("")+ mediaTypeIndex;
        mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));
        // The media type row is always hidden, but its index is still loaded and shown.
        mediaTypeBg.setVisibility(View.GONE);


        vodConnTypeOptions = new ArrayList<>();
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_auto));
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_tcp));
        vodConnTypeOptions.add(getString(R.string.vod_conn_type_udp));
        vodConnTypeBg = rootView.findViewById(R.id.vod_conn_type_bg);
        vodConnTypeText = rootView.findViewById(R.id.vod_conn_type_text);
        vodConnTypeLeft = rootView.findViewById(R.id.vod_conn_type_left);
        vodConnTypeRight = rootView.findViewById(R.id.vod_conn_type_right);
        vodConnTypeBg.setOnClickListener(this);
        vodConnTypeBg.setOnKeyListener(this);
        vodConnTypeBg.setOnFocusChangeListener(this);
        vodConnTypeIndex = Preferences.get(DebugLog.$(""), 0);
        String vodConnTypeMessage = DebugLog.$("")+ vodConnTypeIndex;
        vodConnTypeText.setText(vodConnTypeOptions.get(vodConnTypeIndex));
        // This row is hidden here regardless of AppConfig.vodConnTypeEnabled, and the check
        // further down can only hide it again.
        vodConnTypeBg.setVisibility(View.GONE);

        playerOptions = new ArrayList<>();
        playerOptions.add(getString(R.string.player_system));
        playerOptions.add(getString(R.string.player_exo));
        playerBg = rootView.findViewById(R.id.player_bg);
        playerText = rootView.findViewById(R.id.player_text);
        playerLeft = rootView.findViewById(R.id.player_left);
        playerRight = rootView.findViewById(R.id.player_right);
        playerBg.setOnClickListener(this);
        playerBg.setOnKeyListener(this);
        playerBg.setOnFocusChangeListener(this);
        // A missing player value falls back to AppConfig.defaultPlayerIndex.
        playerIndex = Preferences.get(DebugLog.$(""), AppConfig.defaultPlayerIndex);
        String playerMessage = DebugLog.$("") + playerIndex;
        playerText.setText(playerOptions.get(playerIndex));
        changeLock = rootView.findViewById(R.id.change_lock);
        changeLock.setOnKeyListener(this);
        changeLock.setOnClickListener(this);
        changeLock.setOnFocusChangeListener(this);
        if(AppConfig.lockPassword == "")
            changeLock.setVisibility(View.GONE);
        clearDataBg = rootView.findViewById(R.id.clear_data_bg);
        clearDataBg.setOnKeyListener(this);
        clearDataBg.setOnClickListener(this);
        clearDataBg.setOnFocusChangeListener(this);
        updateBg = rootView.findViewById(R.id.update_bg);
        updateText = rootView.findViewById(R.id.update_text);
        String msg = getContext().getResources().getString(R.string.current_version);
        updateText.setText(new StringBuilder(msg).append(DebugLog.$("")).append(AppInfo.versionName).toString());
        updateBg.setOnKeyListener(this);
        updateBg.setOnClickListener(this);
        updateBg.setOnFocusChangeListener(this);
        aboutUsBg = rootView.findViewById(R.id.aboutus_bg);
        aboutUsBg.setOnKeyListener(this);
        aboutUsBg.setOnClickListener(this);
        aboutUsBg.setOnFocusChangeListener(this);
        // About us starts hidden and is shown again below only when AppConfig.aboutUsEnabled is
        // set.
        aboutUsBg.setVisibility(View.GONE);
        // onKey uses firstRow to block Up, so it must be the top visible row.
        firstRow = autoStartBg;

        if(!AppConfig.vodConnTypeEnabled){
            vodConnTypeBg.setVisibility(View.GONE);
        }
        if(AppConfig.aboutUsEnabled){
            aboutUsBg.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The save directory is the external storage root, and the file name is the part of filePath
     * after the last delimiter.
     */
    public final void downloadUpdate(String filePath, final MessageDialog.Builder dialog, final DialogInterface dialogInterface) {
        String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String saveFileTemp = filePath.substring(filePath.lastIndexOf(DebugLog.$("")) + 1);
        // NO_CACHE makes OkGo fetch a fresh copy instead of serving a cached one, and
        // UpdateDownloadCallback gets both dialogs to update or dismiss.
        new GetRequest<File>(filePath).cacheMode(CacheMode.NO_CACHE).execute(new UpdateDownloadCallback(this, currentPath, saveFileTemp, dialogInterface, dialog));
    }

    public final void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = getActivity();
            // The authority is the package name plus ".provider", which must match the provider
            // declared in the manifest.
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
        }
        final Intent intent = new Intent(DebugLog.$(""), uri);
        intent.putExtra(DebugLog.$(""), true);
        intent.setDataAndType(uri, DebugLog.$(""));
        // NEW_TASK lets the installer start as its own task, and the read grant lets it open the
        // content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(intent);
    }
}
