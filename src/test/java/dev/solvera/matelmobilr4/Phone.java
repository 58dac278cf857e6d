package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the phone's IMEI, background tasks run in order, and the web service's
 * stand-in stubs/server.py started on the port of the string "website".
 */
class Phone {
    static final String IMEI = "358240051111110";
    static final int PORT = 8580;
    static Process stub;
    static File data;

    /** Gives the phone its IMEI and runs each AsyncTask's background work when it is started. */
    static Context setUp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return context;
    }

    /** Runs what the background tasks handed to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void startStub() throws Exception {
        data = Files.createTempDirectory("stub").toFile();
        stub = new ProcessBuilder("python3", "stubs/server.py", "" + PORT, data.getPath()).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("stubs/server.py did not start");
    }

    static void stopStub() throws Exception {
        if (stub != null) {
            stub.destroy();
            stub.waitFor();
            stub = null;
        }
    }

    /** A test's own call: sets the stored status of this phone's account in the stand-in. */
    static void setStatus(String status, String kadaluarsa) throws Exception {
        File file = new File(data, "accounts.json");
        JSONObject accounts = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        JSONObject account = accounts.getJSONObject(IMEI);
        account.put("status", status);
        account.put("kadaluarsa", kadaluarsa);
        Files.write(file.toPath(), accounts.toString().getBytes("UTF-8"));
    }
}
