/*
 * Robolectric tests that drive the settings page through clicks and key and focus calls, checking
 * the texts it shows, what it stores in Preferences and the static state it changes in Spark,
 * AppConfig and the caches. Update checks and downloads go to a JDK HttpServer on a free local
 * port, and waitFor polls the main looper until their callbacks have run.
 */
package app.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;
import com.sun.net.httpserver.HttpServer;

import org.bitspark.android.Spark;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.AppConfig;
import app.tv.base.data.ChannelHelper;
import app.tv.base.data.GroupHelper;
import app.tv.base.data.VodHelper;
import app.tv.base.dialog.MessageDialog;
import app.tv.base.dialog.PasswordConfirmListener;
import app.tv.base.dialog.PasswordDialog;
import app.util.Preferences;
import rp.basep2demo723.R;

// The page is hosted in a Spark that is created but never laid out, so the login form gets no view.
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    Spark spark;
    SettingsFragment page;
    HttpServer server;

    @Before
    public void open() throws Exception {
        // Builds the activity through resume, then attaches its settings page with commitNow so
        // the page's views exist before any test touches them.
        spark = Robolectric.buildActivity(Spark.class).create().start().resume().get();
        page = spark.settingsPage;
        spark.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Port 0 lets the system pick a free port; updateUrl is then pointed at it, since Updater
        // reads that static on every check.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
    }

    @After
    public void stop() {
        // Zero means stop without waiting for open exchanges.
        server.stop(0);
    }

    void serve(String path, byte[] body) {
        // The JDK server refuses a second context on the same path, so tests remove the old one
        // before serving again.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    void serveUpdate(int versionCode, int incompatibleVersion) {
        serve("/update.json", ("{\"incompatibleVersion\":" + incompatibleVersion + ",\"release\":{\"versionCode\":"
                + versionCode + ",\"versionName\":\"2.0\",\"changeLog\":\"Novidades\",\"url\":\"http://127.0.0.1/app.apk\"}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper each time so
        // callbacks posted to it run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithRowsFromStoredValuesAndConfig() {
        // With nothing stored, auto start shows off, the server shows main and the player shows
        // system.
        assertEquals(page.getString(R.string.auto_start_off), page.autoStartText.getText().toString());
        assertEquals(page.getString(R.string.server_main), page.serverText.getText().toString());
        assertEquals(page.getString(R.string.player_system), page.playerText.getText().toString());
        assertEquals(page.getString(R.string.current_version) + "1.0", page.updateText.getText().toString());
        assertEquals(View.VISIBLE, page.serverBg.getVisibility());
        assertEquals(View.VISIBLE, page.aboutUsBg.getVisibility());
        assertEquals(View.GONE, page.changeLock.getVisibility());
    }

    @Test
    public void autoStartFlipsIsStoredAndThePageOpensAgain() {
        page.autoStartBg.performClick();
        assertEquals(page.getString(R.string.auto_start_on), page.autoStartText.getText().toString());
        // Reads the stored flag back under the key the page uses.
        assertTrue(Preferences.get("", false));
        // A fresh page must show the stored value, so the page reads Preferences when it is
        // created.
        SettingsFragment again = new SettingsFragment();
        spark.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        assertEquals(page.getString(R.string.auto_start_on), again.autoStartText.getText().toString());
        assertEquals(page.getString(R.string.server_main), again.serverText.getText().toString());
    }

    @Test
    public void serverCyclesMainBackupBackupAndIsStored() {
        // Stored values go 1, 2, 0 over three clicks, so 0 shows the main server and both 1 and 2
        // show backup.
        String[] labels = {page.getString(R.string.server_bk), page.getString(R.string.server_bk), page.getString(R.string.server_main)};
        for (int i = 0; i < 3; i++) {
            page.serverBg.performClick();
            assertEquals(labels[i], page.serverText.getText().toString());
            assertEquals((i + 1) % 3, (int) Preferences.get("", -1));
        }
    }

    @Test
    public void playerCyclesIsStoredAndSparkIsTold() {
        page.playerBg.performClick();
        assertEquals(page.getString(R.string.player_exo), page.playerText.getText().toString());
        // Spark.playerType follows the stored value after each click: 1 with the exo player, then
        // 0 again.
        assertEquals(1, Spark.playerType);
        page.playerBg.performClick();
        assertEquals(page.getString(R.string.player_system), page.playerText.getText().toString());
        assertEquals(0, Spark.playerType);
    }

    @Test
    public void clearDataEmptiesTheCachesAndNotifiesLiveAndVod() {
        // Seeds every cache the clear action must empty.
        CacheManager.getInstance().entries.put("k", "v");
        ChannelHelper.channels.add("c");
        GroupHelper.groups.add("g");
        VodHelper.vods.add("v");
        Spark.cacheStore.put("k", "v");
        page.clearDataBg.performClick();
        assertTrue(CacheManager.getInstance().entries.isEmpty() && ChannelHelper.channels.isEmpty()
                && GroupHelper.groups.isEmpty() && VodHelper.vods.isEmpty() && Spark.cacheStore.isEmpty());
        // Both pages are told with a message whose what is 1.
        assertTrue(LiveFragment.handler.hasMessages(1) && VodFragment.handler.hasMessages(1));
        assertEquals(page.getString(R.string.done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOffersOnlyANewerReleaseWithLaterOnlyWhileCompatible() throws Exception {
        // A higher version code with incompatibleVersion 0, so the dialog offers both now and
        // later.
        serveUpdate(2, 0);
        page.updateBg.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.latest_version) + "2.0\nNovidades", text(dialog, R.id.message));
        // "now" ends at the product's hidden file name separator (lastIndexOf("")), as its code has it
        assertThrows(StringIndexOutOfBoundsException.class, dialog.findViewById(R.id.positiveButton)::performClick);
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());

        server.removeContext("/update.json");
        // The same release with incompatibleVersion 1, after which the later button must be
        // hidden.
        serveUpdate(2, 1);
        page.updateBg.performClick();
        // Waits for a new dialog instance, since the dismissed one stays the latest until another
        // is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).getVisibility());

        server.removeContext("/update.json");
        // Version code 1 is not newer, so only the already-latest toast appears, which Updater
        // shows only for a manual check.
        serveUpdate(1, 0);
        page.updateBg.performClick();
        waitFor(() -> page.getString(R.string.already_latest).equals(ShadowToast.getTextOfLatestToast()));

        // No context serves this path, so the JDK server answers 404 and Updater's error path
        // shows the server error toast.
        AppConfig.updateUrl = AppConfig.updateUrl.replace("update", "missing");
        page.updateBg.performClick();
        waitFor(() -> page.getString(R.string.server_err).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadShowsProgressThenInstallsThroughTheFileProvider() throws Exception {
        // Serves 20000 bytes so the saved file's size can be checked afterwards.
        serve("/app.apk", new byte[20000]);
        MessageDialog.Builder builder = new MessageDialog.Builder(spark);
        // A no-op listener keeps the positive button visible, since bind hides a button without
        // one, and the callback writes progress onto it.
        builder.positiveListener = (dialog, which) -> { };
        MessageDialog dialog = builder.create();
        dialog.show();
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        new GetRequest<File>(AppConfig.updateUrl.replace("update.json", "app.apk"))
                .execute(new UpdateDownloadCallback(page, folder, "app.apk", dialog, builder));
        // The callback dismisses the dialog only on success, so this waits for the whole download.
        waitFor(() -> !dialog.isShowing());
        assertEquals(20000, Files.size(new File(folder, "app.apk").toPath()));
        assertEquals("100%", builder.positiveButton.getText().toString());
        // The install starts an activity whose data is a content URI from the app's file provider
        // rather than a file path.
        assertEquals("content://rp.basep2demo723.provider/external/app.apk",
                shadowOf(spark).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aboutUsOpensADialogThatCloses() {
        page.aboutUsBg.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.about_us), text(dialog, R.id.title));
        assertEquals(page.getString(R.string.about_us_text), text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changeLockTakesTheNewPasswordOnlyAfterTheOldOne() {
        // lockPassword is static, so the test sets it here and resets it at the end to leave other
        // tests unaffected.
        AppConfig.lockPassword = "0000";
        PasswordDialog.Builder builder = new PasswordDialog.Builder(spark);
        builder.listener = new ChangePasswordListener(page);
        builder.oldPassword = new EditText(spark);
        builder.newPassword = new EditText(spark);
        TextView error = new TextView(spark);
        // The dialog only needs to be showing so its dismissal can be checked; the fields come
        // from the builder, not from a layout.
        PasswordDialog dialog = new PasswordDialog(spark, R.style.Dialog);
        dialog.show();
        PasswordConfirmListener confirm = new PasswordConfirmListener(builder, error, dialog);
        builder.oldPassword.setText("1111");
        builder.newPassword.setText("2222");
        // The listener ignores the view, so null is passed.
        confirm.onClick(null);
        assertEquals(page.getString(R.string.old_password_err), error.getText().toString());
        builder.oldPassword.setText("0000");
        builder.newPassword.setText("");
        confirm.onClick(null);
        assertEquals(page.getString(R.string.new_password_blank), error.getText().toString());
        builder.newPassword.setText("2222");
        // Both checks pass, so ChangePasswordListener stores the new password and shows the done
        // toast.
        confirm.onClick(null);
        assertEquals("2222", AppConfig.lockPassword);
        assertFalse(dialog.isShowing());
        assertEquals(page.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        AppConfig.lockPassword = "";
    }

    @Test
    public void dpadLeftGoesToTheMenuFocusShowsArrowsAndEdgesAreConsumed() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
        // Left from a row is consumed and moves focus to the menu.
        assertTrue(page.onKey(page.serverBg, KeyEvent.KEYCODE_DPAD_LEFT, down));
        assertTrue(spark.menuView.hasFocus());
        // Focus shows the row's arrows; losing it hides them with INVISIBLE, which keeps their
        // space in the layout.
        page.onFocusChange(page.playerBg, true);
        assertEquals(View.VISIBLE, page.playerRight.getVisibility());
        page.onFocusChange(page.playerBg, false);
        assertEquals(View.INVISIBLE, page.playerLeft.getVisibility());
        // Up from firstRow and down from updateBg are consumed so focus stays on the page; down
        // from a middle row is left to normal focus search.
        assertTrue(page.onKey(page.firstRow, KeyEvent.KEYCODE_DPAD_UP, down));
        assertTrue(page.onKey(page.updateBg, KeyEvent.KEYCODE_DPAD_DOWN, down));
        assertFalse(page.onKey(page.serverBg, KeyEvent.KEYCODE_DPAD_DOWN, down));
    }
}
