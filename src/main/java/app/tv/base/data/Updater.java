/*
 * Fetches a JSON document from AppConfig.updateUrl, turns the response body into an UpdateInfo,
 * and on success either keeps it in the static updateInfo and asks the settings page to show the
 * update dialog, or reports that nothing is newer. Up-to-date results and failures reach the user
 * only when Spark.manualUpdate is set, so automatic checks stay silent.
 */
package app.tv.base.data;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.GetRequest;

import org.bitspark.android.Spark;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import app.AppConfig;
import app.tv.base.AppInfo;
import rp.basep2demo723.R;

/** Reads the update info from AppConfig.updateUrl and offers a newer release. */
public class Updater {
    public static UpdateInfo updateInfo;

    public static class UpdateInfo {
        public int incompatibleVersion;
        public Release release = new Release();
    }

    public static class Release {
        public int versionCode;
        public String versionName;
        public String changeLog;
        public String url;
    }

    public void check() {
        new GetRequest<UpdateInfo>(AppConfig.updateUrl).execute(new Callback<UpdateInfo>() {
            @Override
            public UpdateInfo convertResponse(InputStream body, long length) throws Exception {
                // The \A delimiter makes next() return the whole body as one token.
                JSONObject json = new JSONObject(new Scanner(body, "UTF-8").useDelimiter("\\A").next());
                // The release object, its versionCode and its url are required and throw when
                // missing; the other fields fall back to defaults.
                JSONObject release = json.getJSONObject("release");
                UpdateInfo info = new UpdateInfo();
                info.incompatibleVersion = json.optInt("incompatibleVersion");
                info.release.versionCode = release.getInt("versionCode");
                info.release.versionName = release.optString("versionName");
                info.release.changeLog = release.optString("changeLog");
                info.release.url = release.getString("url");
                return info;
            }

            @Override
            public void onSuccess(UpdateInfo info) {
                // Only a strictly higher code counts: with installed code 1, a served 2 opens the
                // dialog and a served 1 does not. updateInfo is set before the dialog opens
                // because its buttons read it.
                if (info.release.versionCode > AppInfo.versionCode) {
                    updateInfo = info;
                    Spark.instance.settingsPage.showUpdateDialog();
                } else if (Spark.manualUpdate) {
                    Spark.showToast(R.string.already_latest);
                }
            }

            @Override
            public void onError(Exception e) {
                if (Spark.manualUpdate) {
                    Spark.showToast(R.string.server_err);
                }
            }
        });
    }
}
