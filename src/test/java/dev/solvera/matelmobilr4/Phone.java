package dev.solvera.matelmobilr4;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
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

    /** Presses the button of the latest alert that closes it. */
    static void closeAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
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

    /** In place of the stand-in: answers each call, by its file name, with the given JSON; others get 404. */
    static HttpServer answer(final String... callsAndAnswers) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String call = exchange.getRequestURI().getPath().substring(1);
            byte[] body = "{}".getBytes("UTF-8");
            int code = 404;
            for (int i = 0; i < callsAndAnswers.length; i += 2) {
                if (callsAndAnswers[i].equals(call)) {
                    body = callsAndAnswers[i + 1].getBytes("UTF-8");
                    code = 200;
                }
            }
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A test's own call: stores this phone's account in the stand-in, password "rahasia". */
    static void account(String status, String kadaluarsa) throws Exception {
        JSONObject account = new JSONObject().put("nama", "Budi Santoso").put("hp", "081298765432")
                .put("email", "budi@mail.id").put("pass", "rahasia").put("kota", "Bandung")
                .put("status", status).put("kadaluarsa", kadaluarsa);
        Files.write(new File(data, "accounts.json").toPath(),
                new JSONObject().put(IMEI, account).toString().getBytes("UTF-8"));
    }

    /** Taps the keys of the on-screen keyboard, one for each character (DEL and TUTUP by name). */
    static void type(MyKeyBoardView keyboard, String... keys) {
        for (String label : keys) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (label.equals(key.label.toString())) {
                    float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                    long now = SystemClock.uptimeMillis();
                    keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
        idle();
    }
}
