/*
 * Runs the main screen's sync against a stub HTTP server that Phone starts before each test and
 * stops after it, and checks what each server answer does to the screen text, the alert, the
 * "regid" preferences and the vehicle database. Every case goes through sync(), which builds the
 * main screen with VehicleTest.main(), clicks button4 and then calls Phone.idle(). failedSync adds
 * a temporary answer with Phone.answer and stops that server in a finally block, so the next case
 * starts without it.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Syncing the data from the stand-in, and each of its other answers. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The "regid" preferences the sync writes: versidata holds the data version and izin holds the
     * permission state, as the asserts read them.
     */
    SharedPreferences save;

    @Before
    public void setUp() throws Exception {
        // The preferences are read from the Context that Phone.setUp() returns, so the stub is
        // started only after that.
        save = Phone.setUp().getSharedPreferences("regid", Context.MODE_PRIVATE);
        Phone.startStub();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopStub();
    }

    /** Opens the main screen, which shows the sync first while the database is empty, and syncs. */
    static MainActivity sync() {
        MainActivity main = VehicleTest.main();
        main.findViewById(R.id.button4).performClick();
        Phone.idle();
        return main;
    }

    @Test
    public void syncReplacesTheDataAndKeepsTheVehiclesTypedIn() throws Exception {
        // An active account with an expiry date far ahead, so the sync is allowed to import.
        Phone.account("aktif", "2099-01-01");
        MainActivity main = VehicleTest.main();
        // A vehicle is added by hand before syncing, so the test can check that the import keeps
        // it.
        VehicleTest.drawer(main, R.id.menutambah);
        VehicleTest.fill(main, "B1777QQ", "RINA");
        main.findViewById(R.id.button3).performClick();
        Phone.idle();

        VehicleTest.drawer(main, R.id.menuupdate);
        main.findViewById(R.id.button4).performClick();
        Phone.idle();
        assertEquals("Data Telah Di Masukan", VehicleTest.text(main, R.id.textView3));
        // The version written after a successful import, which the stub's answer supplies.
        assertEquals("20261215", save.getString("versidata", null));
        DBDataSource data = new DBDataSource(main);
        data.open();
        assertEquals("6", data.cekisimobil());

        VehicleTest.drawer(main, R.id.menulacak1);
        main.findViewById(R.id.editText).performClick();
        // Typing "B" then "1" filters by plate; the hand-added RINA shows up as the third row,
        // next to the imported ones.
        Phone.type((MyKeyBoardView) main.findViewById(R.id.customkeyboard), "B", "1");
        ListView list = main.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("RINA", VehicleTest.clickRow(list, 2).getStringExtra("nama"));

        // A second sync against the same version stores nothing and shows the no-new-data message
        // instead.
        VehicleTest.drawer(main, R.id.menuupdate);
        main.findViewById(R.id.button4).performClick();
        Phone.idle();
        assertEquals("Maaf, Belum Ada Data Terbaru", VehicleTest.text(main, R.id.textView3));
    }

    @Test
    public void accountsThatMayNotSyncGetTheirMessage() throws Exception {
        // No account has been set yet, so the first sync gets the unregistered-phone alert.
        sync();
        assertEquals("Anda Belum Mendaftarkan HP Ini", Phone.alert());
        Phone.account("trial", "2099-01-01");
        sync();
        assertEquals("HP Ini Belum DI Konfirmasi Oleh Administrator", Phone.alert());
        Phone.account("blok", "2099-01-01");
        sync();
        assertEquals("Anda Tidak Di Izinkan Untuk Menggunakan Aplikasi Ini", Phone.alert());
        // An active account whose expiry date has already passed gets the payment alert, and izin
        // is set to "kadaluarsa".
        Phone.account("aktif", "2020-01-01");
        sync();
        assertEquals("Maaf, Anda belum Melakukan Pembayaran", Phone.alert());
        assertEquals("kadaluarsa", save.getString("izin", null));
    }

    /**
     * The stand-in offers datamatel9.zip and hosts an empty file at hostedFile: the sync ends with
     * the message, keeps the data version and lets the user try again.
     */
    void failedSync(String hostedFile, String message) throws Exception {
        // The answer names datamatel9.zip at version 9, and the last argument gives the hosted
        // file empty content.
        HttpServer server = Phone.answer("datamobil2.php",
                "{\"hasil\":\"berhasil\",\"status\":\"aktif\",\"file\":\"datamatel9.zip\",\"versi\":\"9\"}",
                hostedFile, "");
        try {
            MainActivity main = sync();
            assertEquals(message, VehicleTest.text(main, R.id.textView3));
            // The default "0" is still returned, so version 9 was never saved after the failure.
            assertEquals("0", save.getString("versidata", "0"));
            // The sync button is enabled again so the user can retry.
            assertTrue(main.findViewById(R.id.button4).isEnabled());
        } finally {
            // Stopped in finally so that a failed assert does not leave this server running into
            // the next call.
            server.stop(0);
        }
    }

    @Test
    public void outdatedAppFailedDownloadOrImportAndNoConnection() throws Exception {
        // With the stub stopped no connection can be made: the button stays enabled and only a
        // toast reports the failure.
        Phone.stopStub();
        assertTrue(sync().findViewById(R.id.button4).isEnabled());
        assertEquals("Gagal Konek Ke Server", ShadowToast.getTextOfLatestToast());

        // A "perluupdate" result makes the app ask for a newer version instead of downloading.
        HttpServer server = Phone.answer("datamobil2.php", "{\"hasil\":\"perluupdate\"}");
        sync();
        assertEquals("Silahkan Hubungi Administrator Untuk Mendapatkan Aplikasi Terbaru", Phone.alert());
        server.stop(0);

        // The hosted path differs from the file the answer names, so the download of
        // datamatel9.zip fails.
        failedSync("data/other.zip", "Gagal Mendownload File. Silahkan Hubungi Customer Service");
        // The zip holds no database: the data stays as it was.
        failedSync("data/datamatel9.zip", "Gagal Memasukan Data Baru. Silahkan Hubungi Customer Service");
    }
}
