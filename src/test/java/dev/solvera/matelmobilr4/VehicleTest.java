/*
 * Exercises the vehicle screens without any network: setUp opens the two local databases,
 * DBDataSource for the main data and DBDataSource2 for vehicles entered in the app, and seeds
 * three vehicles into the first. Its static helpers build the main screen, pick drawer items, read
 * and fill fields, click list rows and build the detail Intent, and SyncTest reuses them as well.
 * The tests add a vehicle, search by plate and by frame or engine number on the app's own
 * keyboard, then share, delete and edit from the detail and edit screens. Each of these checks
 * both databases.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The vehicles in the local databases, run offline from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
    Context context;
    DBDataSource data;
    DBDataSource2 typed;

    @Before
    public void setUp() throws Exception {
        context = Phone.setUp();
        data = new DBDataSource(context);
        data.open();
        typed = new DBDataSource2(context);
        typed.open();
        // Argument order matches the extras in vehicle(): name, plate, type, engine, frame, ovd,
        // saldo, nofin. Two plates start with B and two frame numbers start with MHK, and the
        // searches depend on exactly these overlaps.
        data.createMobil("BUDI", "B1234ABC", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        data.createMobil("SITI", "B5678XYZ", "JAZZ", "L15Z123", "MHRGE885", "30", "120000000", "BCA");
        data.createMobil("AGUS", "D4321EF", "XENIA", "1NRF654", "MHKV1BA2", "90", "60000000", "ADIRA");
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume, and Phone.idle() is called
        // before the screen is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle();
        return main;
    }

    static void drawer(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's selection handler directly with the menu item, without opening the
        // drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
        Phone.idle();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the plate, the name and a fixed "MANDIRI" in editText12, which the edit test later
     * reads back as the nofin.
     */
    static void fill(android.app.Activity activity, String nopol, String nama) {
        ((EditText) activity.findViewById(R.id.editText8)).setText(nopol);
        ((EditText) activity.findViewById(R.id.editText5)).setText(nama);
        ((EditText) activity.findViewById(R.id.editText12)).setText("MANDIRI");
    }

    /**
     * Builds the row view with no recycled view and clicks it. The result is the next activity the
     * application started, or null if the click started none.
     */
    static Intent clickRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void addUnitSavesToBothDatabasesAndRejectsEmptyOrStoredNopol() {
        MainActivity main = main();
        drawer(main, R.id.menutambah);
        main.findViewById(R.id.button3).performClick();
        // Saving with an empty plate stops at an alert before anything is stored.
        assertEquals("Masukan Nopol!!!", Phone.alert());

        // The apostrophe in the plate is stored as a space, so the lookup on the next lines uses
        // "F9 012GH".
        fill(main, "F9'012GH", "DEWI");
        main.findViewById(R.id.button3).performClick();
        Phone.idle();
        assertEquals("Data Telah Di Masukan", Phone.alert());
        // A successful save clears the plate field.
        assertEquals("", text(main, R.id.editText8));
        assertEquals("DEWI", data.getMobil("F9 012GH", "1").getNama());
        assertEquals("1", typed.cekMobil("F9 012GH"));

        // The lowercase "b1234abc" still counts as the stored B1234ABC, so the duplicate check
        // does not depend on case.
        fill(main, "b1234abc", "BARU");
        main.findViewById(R.id.button3).performClick();
        Phone.idle();
        assertEquals("Nopol Yang Anda Masukan Telah Terdaftar, Silahkan Gunakan Nopol Lain", Phone.alert());
        // The rejected save leaves the existing row's name as it was.
        assertEquals("BUDI", data.getMobil("B1234ABC", "1").getNama());
    }

    @Test
    public void searchByPlateTypesOnTheKeyboardAndOpensTheDetail() {
        MainActivity main = main();
        EditText cari = main.findViewById(R.id.editText);
        MyKeyBoardView keyboard = main.findViewById(R.id.customkeyboard);
        TextView empty = main.findViewById(R.id.textView);
        ListView list = main.findViewById(R.id.listView);
        assertEquals("Ketik Nopol Yang Ingin Anda Cari", empty.getText().toString());

        cari.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // DEL removes the last character, so B, 9, DEL, 1 gives "B1". Only B1234ABC starts with
        // B1, because B5678XYZ starts with B5.
        Phone.type(keyboard, "B", "9", "DEL", "1");
        assertEquals("B1", cari.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.textView40);
        // A row reads as plate, type and nofin, joined with " - " and ending in a period.
        assertEquals("B1234ABC - AVANZA - ADIRA.", row.getText().toString());

        Intent detail = clickRow(list, 0);
        assertEquals(hasil.class.getName(), detail.getComponent().getClassName());
        assertEquals("MHKM1BA1", detail.getStringExtra("norang"));

        // Typing Z makes the query "B1Z". Nothing matches, and the empty-list message repeats the
        // query.
        Phone.type(keyboard, "Z");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Tidak Ada Nopol Dengan B1Z Di Temukan", empty.getText().toString());
        Phone.type(keyboard, "TUTUP");
        assertEquals(View.GONE, keyboard.getVisibility());

        // The clear button empties the query, removes the adapter and restores the prompt text.
        main.findViewById(R.id.button2nop).performClick();
        assertEquals("", cari.getText().toString());
        assertNull(list.getAdapter());
        assertEquals("Ketik Nopol Yang Ingin Anda Cari", empty.getText().toString());

        // The add button swaps the addunit fragment into content_frame.
        main.findViewById(R.id.buttonnop).performClick();
        Phone.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof addunit);
    }

    @Test
    public void fullScreenSearchHasNoAddButtonAndBackHidesTheKeyboardFirst() {
        MainActivity main = main();
        // This drawer item starts the separate demo2mode2 activity, which is then built from the
        // Intent the main screen started.
        drawer(main, R.id.menulacak11);
        Intent started = shadowOf(main).getNextStartedActivity();
        demo2mode2 screen = Robolectric.buildActivity(demo2mode2.class, started).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.buttonnop).getVisibility());

        screen.findViewById(R.id.editText).performClick();
        MyKeyBoardView keyboard = screen.findViewById(R.id.customkeyboard);
        Phone.type(keyboard, "D", "4");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("D4321EF", clickRow(list, 0).getStringExtra("nopol"));

        // While the keyboard is showing, the first back press only hides it. The second one
        // finishes the screen and starts MainActivity.
        screen.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByFrameOrEngineNumber() {
        MainActivity main = main();
        drawer(main, R.id.menulacak2);
        main.findViewById(R.id.editTextn2).performClick();
        MyKeyBoardView keyboard = main.findViewById(R.id.customkeyboard2);
        ListView list = main.findViewById(R.id.listViewn2);
        // MHK matches both MHKM1BA1 and MHKV1BA2.
        Phone.type(keyboard, "M", "H", "K");
        assertEquals(2, list.getAdapter().getCount());
        // Three DELs clear "MHK". "L15" then matches only SITI's engine number L15Z123.
        Phone.type(keyboard, "DEL", "DEL", "DEL", "L", "1", "5");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("B5678XYZ", clickRow(list, 0).getStringExtra("nopol"));
        Phone.type(keyboard, "Q");
        assertEquals("Tidak Ada No. Rangka / Mesin Dengan L15Q Di Temukan", text(main, R.id.textView));
    }

    static Intent vehicle(String nopol) {
        return new Intent(RuntimeEnvironment.getApplication(), hasil.class).putExtra("nama", "BUDI")
                .putExtra("nopol", nopol).putExtra("jenis", "AVANZA").putExtra("nomes", "1NRF123")
                .putExtra("norang", "MHKM1BA1").putExtra("ovd", "45").putExtra("saldo", "85000000")
                .putExtra("nofin", "ADIRA");
    }

    @Test
    public void detailSharesEditsAndDeletesFromBothDatabases() {
        // The same vehicle is also inserted into the second database, so the delete can be checked
        // in both.
        typed.createMobil("BUDI", "B1234ABC", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        hasil screen = Robolectric.buildActivity(hasil.class, vehicle("B1234ABC")).setup().get();
        assertEquals("B1234ABC", text(screen, R.id.textView7));
        assertEquals("MHKM1BA1", text(screen, R.id.textView9));
        assertEquals("1NRF123", text(screen, R.id.textView11));
        assertEquals("ADIRA", text(screen, R.id.textView13));

        // Sharing starts a chooser, and the SEND intent it wraps carries the plate and name lines
        // as text.
        screen.findViewById(R.id.button6).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("NOPOL : B1234ABC\nNAMA : BUDI"));

        screen.findViewById(R.id.button3).performClick();
        // Deleting needs the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("Data Telah Di Hpaus", ShadowToast.getTextOfLatestToast());
        assertEquals("0", data.cekMobil("B1234ABC"));
        assertEquals("0", typed.cekMobil("B1234ABC"));
        // Deleting the same plate again finds no row and shows a different toast.
        screen.findViewById(R.id.button3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("Gagal Menghapus Nopol Karna Nopol Tersebut Sudah Di hapus Sebelumnya", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.button5).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(editunit.class.getName(), edit.getComponent().getClassName());
        assertEquals("85000000", edit.getStringExtra("saldo"));

        // A vehicle whose plate is "-" cannot be edited and gets an alert instead.
        hasil noPlate = Robolectric.buildActivity(hasil.class, vehicle("-")).setup().get();
        noPlate.findViewById(R.id.button5).performClick();
        assertTrue(Phone.alert().startsWith("Maaf, Data ini Tidak Bisa Di Edit"));
    }

    @Test
    public void editSavesToBothDatabasesAndRejectsEmptyOrUnknownNopol() {
        typed.createMobil("BUDI", "B1234ABC", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        // The edit form is prefilled from the same extras the detail screen receives.
        editunit screen = Robolectric.buildActivity(editunit.class, vehicle("B1234ABC")).setup().get();
        assertEquals("B1234ABC", text(screen, R.id.editText8));
        assertEquals("MHKM1BA1", text(screen, R.id.editText10));

        ((EditText) screen.findViewById(R.id.editText8)).setText("");
        screen.findViewById(R.id.button3).performClick();
        assertEquals("Nomor Polisi Tidak Boleh Kosong!!!", Phone.alert());

        // B0000XX is not in the databases, so the update is refused with an alert.
        fill(screen, "B0000XX", "BUDI");
        screen.findViewById(R.id.button3).performClick();
        Phone.idle();
        assertEquals("Data Tidak Berhasil Di Ubah Karna Nopol Tidak Di Temukan!!!", Phone.alert());

        // As when adding, the apostrophe in the name is saved as a space. The second database gets
        // the new "MANDIRI" nofin.
        fill(screen, "B1234ABC", "BUDI'MAN");
        screen.findViewById(R.id.button3).performClick();
        Phone.idle();
        assertEquals("Data Telah Di Simpan", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("BUDI MAN", data.getMobil("B1234ABC", "1").getNama());
        assertEquals("MANDIRI", typed.getMobil("B1234ABC", "1").getNofin());
        // The second database still gives "1", as it did after the single insert, so the edit did
        // not add a row.
        assertEquals("1", typed.cekisimobil());

        // Back on a fresh edit screen starts MainActivity.
        editunit back = Robolectric.buildActivity(editunit.class, vehicle("B1234ABC")).setup().get();
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
