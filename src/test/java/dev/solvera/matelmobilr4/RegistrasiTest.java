/*
 * Fills in and submits the registration form against the stub server. It checks the alert, the
 * saved "izin" permission and the return to login. The field checks run in form order: name,
 * phone, email, password length, then password match. A phone that is already registered is
 * refused, and a failed connection raises an alert that back leaves for login.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering this phone with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrasiTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = Phone.setUp();
        Phone.startStub();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopStub();
    }

    /**
     * Each call builds a new activity. editText2 holds the name, editText4 the phone, editText3
     * the email, and editText7 and editText27 the password and its confirmation.
     */
    registrasi submit(String nama, String hp, String email, String pass, String pass2) {
        registrasi activity = Robolectric.buildActivity(registrasi.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText2)).setText(nama);
        ((EditText) activity.findViewById(R.id.editText4)).setText(hp);
        ((EditText) activity.findViewById(R.id.editText3)).setText(email);
        ((EditText) activity.findViewById(R.id.editText7)).setText(pass);
        ((EditText) activity.findViewById(R.id.editText27)).setText(pass2);
        activity.findViewById(R.id.button3).performClick();
        // Runs the reply that the request posted back, so the alert is showing before the caller
        // reads it.
        Phone.idle();
        return activity;
    }

    @Test
    public void registersAsTrialThenGoesToLogin() throws Exception {
        registrasi activity = submit("Budi Santoso", "081298765432", "budi@mail.id", "rahasia", "rahasia");
        assertEquals("Akun Anda Telah Di Daftarkan, Silahkan Login!!!", Phone.alert());
        // "trial" is already saved while the alert is still open; closing the alert then opens
        // login.
        assertEquals("trial", context.getSharedPreferences("regid", Context.MODE_PRIVATE).getString("izin", null));
        Phone.closeAlert();
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The stub still holds the first registration, so the same phone is refused and sent back
        // to login.
        activity = submit("Budi Santoso", "081298765432", "budi@mail.id", "rahasia", "rahasia");
        assertEquals("HP Ini Sudah Pernah Di Registrasi Sebelumnya, Silahkan Login!!!", Phone.alert());
        Phone.closeAlert();
        assertTrue(activity.isFinishing());
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFieldIsCheckedBeforeSending() {
        // Each failing value sits next to one that passes later. "Bud" (3 letters) fails where
        // "Budi" (4) passes, and a 25-letter name fails. A 9-digit phone fails where a 10-digit
        // one passes, "b@i" fails where "b@id" passes, and "abc" fails where "abcd" passes.
        submit("Bud", "081298765432", "budi@mail.id", "rahasia", "rahasia");
        assertEquals("Nama Harus Terdiri Dari 5 Sampai 20 Karakter", Phone.alert());
        submit("Budi Santoso Wijayakusuma", "081298765432", "budi@mail.id", "rahasia", "rahasia");
        assertEquals("Nama Harus Terdiri Dari 5 Sampai 20 Karakter", Phone.alert());
        submit("Budi", "081298765", "budi@mail.id", "rahasia", "rahasia");
        assertEquals("Nomor Hp Harus Terdiri Dari 10 Sampai 30 Karakter", Phone.alert());
        submit("Budi", "0812987654", "b@i", "rahasia", "rahasia");
        assertEquals("Email Harus Terdiri Dari 5 Sampai 50 Karakter", Phone.alert());
        submit("Budi", "0812987654", "b@id", "abc", "abc");
        assertEquals("Password Harus Terdiri Dari 5 Sampai 30 Karakter", Phone.alert());
        submit("Budi", "0812987654", "b@id", "abcd", "abce");
        assertEquals("Password Dan konfirmasi Password harus Sama.", Phone.alert());
        // With every field passing, the form reaches the stub and registers.
        submit("Budi", "0812987654", "b@id", "abcd", "abcd");
        assertEquals("Akun Anda Telah Di Daftarkan, Silahkan Login!!!", Phone.alert());
    }

    @Test
    public void noConnectionGetsAnAlertAndBackGoesToLogin() throws Exception {
        // The stub is stopped before submitting, so the request cannot connect.
        Phone.stopStub();
        registrasi activity = submit("Budi Santoso", "081298765432", "budi@mail.id", "rahasia", "rahasia");
        assertTrue(Phone.alert().startsWith("Registrasi Gagal"));
        // Back from the failed form finishes it and opens login.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
