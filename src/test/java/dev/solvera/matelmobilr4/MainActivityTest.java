/*
 * Builds MainActivity with VehicleTest.main against the stub server and follows its startup
 * checks. The tests look at which fragment fills content_frame, which alert appears, whether the
 * app goes back to login, and what is saved in "regid". They also walk the drawer items, the
 * options menu, the finance table built from DBDataSource rows, and the profile's status text and
 * colour. Phone.account sets the account state. One test swaps the stub for Phone.answer so it can
 * return a chosen reply.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen, its checks, drawer and options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    SharedPreferences save;
    DBDataSource data;

    @Before
    public void setUp() throws Exception {
        Context context = Phone.setUp();
        save = context.getSharedPreferences("regid", Context.MODE_PRIVATE);
        data = new DBDataSource(context);
        data.open();
        Phone.startStub();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopStub();
    }

    static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Each call takes the next started intent off the queue. It fails if nothing started, so use
     * it only where a start is expected.
     */
    static String startedActivity(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emptyDatabaseOpensTheSyncAndActiveAccountHearsOfNewData() throws Exception {
        Phone.account("aktif", "2099-01-01");
        MainActivity main = VehicleTest.main();
        // The database has no rows, so the sync screen opens first.
        assertTrue(screen(main) instanceof sinkrondata);
        assertEquals("Data Baru Tersedia, Silahkan Lakukan Sinkron Data", Phone.alert());
        assertEquals("aktif", save.getString("izin", null));
    }

    @Test
    public void trialWithVehiclesSearchesByPlateWithoutDialog() throws Exception {
        Phone.account("trial", "2099-01-01");
        data.createMobil("BUDI", "B1234ABC", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        // One stored vehicle and a trial account lead to the demo2 plate search with no alert.
        MainActivity main = VehicleTest.main();
        assertTrue(screen(main) instanceof demo2);
        assertNull(Phone.alert());
        assertEquals("trial", save.getString("izin", null));
    }

    @Test
    public void blockedExpiredAndOutdatedGoBackToLogin() throws Exception {
        Phone.account("blok", "2099-01-01");
        MainActivity main = VehicleTest.main();
        // A blocked account leaves at once, with no alert to close.
        assertTrue(main.isFinishing());
        assertEquals(login.class.getName(), startedActivity(main));

        Phone.account("trial", "2020-01-01");
        // An expired trial shows the alert first; login starts only after the alert is closed.
        main = VehicleTest.main();
        assertEquals("Maaf, Anda belum Melakukan pembayaran Dan Sudah Tidak Aktif Sejak 2020-01-01", Phone.alert());
        Phone.closeAlert();
        assertEquals(login.class.getName(), startedActivity(main));
        assertEquals("kadaluarsa", save.getString("izin", null));

        Phone.stopStub();
        // cekizin.php reports an active account but datamobil2.php asks for an update, so only the
        // update branch is reached.
        HttpServer server = Phone.answer("cekizin.php", "{\"hasil\":\"berhasil\",\"status\":\"aktif\",\"kadaluarsa\":\"2099-01-01\"}",
                "datamobil2.php", "{\"hasil\":\"perluupdate\"}");
        try {
            main = VehicleTest.main();
            assertEquals("Silahkan Hubungi Administrator Untuk Mendapatkan Aplikasi Terbaru", Phone.alert());
            Phone.closeAlert();
            assertEquals(login.class.getName(), startedActivity(main));
        } finally {
            // Stopped in finally so the port is free for the next test's stub, even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void drawerOpensEachScreenAndLogoutClearsThePermission() throws Exception {
        Phone.account("trial", "2099-01-01");
        MainActivity main = VehicleTest.main();
        // items and screens are paired by index: each drawer item must swap content_frame to the
        // fragment at the same position.
        int[] items = {R.id.menulacak1, R.id.menulacak2, R.id.menutambah, R.id.menufinance, R.id.menuupdate, R.id.menuprofile};
        Class<?>[] screens = {demo2.class, bynomesrang.class, addunit.class, daftarfinance.class, sinkrondata.class, profile.class};
        for (int i = 0; i < items.length; i++) {
            VehicleTest.drawer(main, items[i]);
            assertEquals(screens[i], screen(main).getClass());
        }
        // This item starts a separate activity instead of swapping the fragment.
        VehicleTest.drawer(main, R.id.menulacak11);
        assertEquals(demo2mode2.class.getName(), startedActivity(main));

        // Logging out removes "izin", returns to login and finishes the main screen.
        VehicleTest.drawer(main, R.id.menukeluar);
        assertNull(save.getString("izin", null));
        assertEquals(login.class.getName(), startedActivity(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuShowsPaymentAndCustomerServiceTexts() {
        MainActivity main = VehicleTest.main();
        // action_carabayar shows customerservice and action_cs shows carabayar. The title and text
        // follow the menu item.
        shadowOf(main).clickMenuItem(R.id.action_carabayar);
        Phone.idle();
        assertTrue(screen(main) instanceof customerservice);
        assertEquals("Cara Pembayaran", main.getTitle().toString());
        assertTrue(VehicleTest.text(main, R.id.textView39).contains("NO. Rek : 1234567890\n\nAtas Nama : Matel Mobil R4\n\nBank BCA"));

        shadowOf(main).clickMenuItem(R.id.action_cs);
        Phone.idle();
        assertTrue(screen(main) instanceof carabayar);
        assertEquals("Customer Service", main.getTitle().toString());
        assertTrue(VehicleTest.text(main, R.id.textView1139).contains("HP Atau Wa: 081234567890"));
    }

    @Test
    public void financeListCountsTheUnitsOfEachFinance() {
        data.createMobil("BUDI", "B1234ABC", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        data.createMobil("SITI", "B5678XYZ", "JAZZ", "L15Z123", "MHRGE885", "30", "120000000", "BCA");
        // Two ADIRA units and one BCA unit give two rows, one per finance, each with its count,
        // such as "2 Unit" for ADIRA. ADIRA's row comes first.
        data.createMobil("AGUS", "D4321EF", "XENIA", "1NRF654", "MHKV1BA2", "90", "60000000", "ADIRA");
        MainActivity main = VehicleTest.main();
        VehicleTest.drawer(main, R.id.menufinance);
        TableLayout table = main.findViewById(R.id.tlGridTable);
        assertEquals(2, table.getChildCount());
        TableRow adira = (TableRow) table.getChildAt(0);
        assertEquals("ADIRA", ((TextView) adira.getChildAt(0)).getText().toString());
        assertEquals("2 Unit", ((TextView) adira.getChildAt(1)).getText().toString());
        assertEquals("1 Unit", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());

        // The phone is turned while the list loads: the screen it was loading for is gone.
        List<Runnable> loading = new ArrayList<>();
        // Background work is queued instead of run, so the activity can be recreated before the
        // finance list has loaded.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        VehicleTest.drawer(phone.get(), R.id.menufinance);
        phone.recreate();
        // The queued load finishes only after the recreate, for a screen that no longer exists.
        // The new activity must still show demo2 and not the finance table.
        loading.forEach(Runnable::run);
        Phone.idle();
        assertTrue(screen(phone.get()) instanceof demo2);
    }

    /**
     * Opens a new main screen on each call, so the status reflects the account most recently
     * stored with Phone.account.
     */
    TextView profileStatus() {
        MainActivity main = VehicleTest.main();
        VehicleTest.drawer(main, R.id.menuprofile);
        return main.findViewById(R.id.textView38);
    }

    @Test
    public void profileShowsTheAccountAndItsStatus() throws Exception {
        Phone.account("aktif", "2099-01-01");
        TextView status = profileStatus();
        MainActivity main = (MainActivity) status.getContext();
        assertEquals("Budi Santoso", VehicleTest.text(main, R.id.textView26));
        assertEquals("081298765432", VehicleTest.text(main, R.id.textView30));
        assertEquals("budi@mail.id", VehicleTest.text(main, R.id.textView28));
        assertEquals(Phone.IMEI, VehicleTest.text(main, R.id.textView36));
        assertEquals("Aktif Hingga 2099-01-01", status.getText().toString());
        // An active account gets green text, and an expired one below gets red.
        assertEquals(Color.parseColor("#ff33895c"), status.getCurrentTextColor());

        Phone.account("trial", "2099-01-01");
        assertEquals("Aplikasi Belum Di Setujui", profileStatus().getText().toString());
        Phone.account("trial", "2020-01-01");
        status = profileStatus();
        assertEquals("Tidak Aktif Sejak 2020-01-01", status.getText().toString());
        assertEquals(Color.parseColor("#D20000"), status.getCurrentTextColor());
        Phone.account("blok", "2099-01-01");
        assertEquals("Diblokir Oleh Admin", profileStatus().getText().toString());

        // With no server answering, the profile request fails and raises an alert.
        Phone.stopStub();
        profileStatus();
        assertEquals("Gagal Negambil Data, Silahkan Ulangi Beberapa Saat Lagi.", Phone.alert());
    }
}
