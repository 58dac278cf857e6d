/*
 * Drives the login activity under Robolectric against the stub server that Phone.startStub
 * launches. A test stores an account with Phone.account, enters a password, clicks the button and
 * idles the main looper so the reply is handled. It then checks which activity starts, the alert
 * text and the "izin" value saved in the "regid" preferences. The stored password is "rahasia",
 * and the status and date passed to Phone.account decide the route.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
     * Builds a fresh activity on each call, so later calls in the same test only see the newest
     * screen. Phone.idle runs what the background task handed to the main thread.
     */
    login logIn(String password) {
        login activity = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText2)).setText(password);
        activity.findViewById(R.id.button).performClick();
        Phone.idle();
        return activity;
    }

    /**
     * Returns null while nothing has been saved.
     */
    String izin() {
        return context.getSharedPreferences("regid", Context.MODE_PRIVATE).getString("izin", null);
    }

    @Test
    public void activeAccountOpensTheMainScreen() throws Exception {
        Phone.account("aktif", "2099-01-01");
        login activity = logIn("rahasia");
        // A login that succeeds hands over to MainActivity and finishes itself, so going back does
        // not land here.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("aktif", izin());
    }

    @Test
    public void startsWithTheImeiAndAsksForThePassword() {
        login activity = logIn("");
        assertEquals(Phone.IMEI, ((TextView) activity.findViewById(R.id.editText)).getText().toString());
        // The same number feeds the WhatsApp button below: 081234567890 drops its leading 0 and
        // gains 62, giving 6281234567890.
        assertEquals("081234567890", ((TextView) activity.findViewById(R.id.textView31)).getText().toString());
        assertEquals("Masukan Password Anda", Phone.alert());
    }

    @Test
    public void trialExpiredAndBlockedGoToTheStatusPage() throws Exception {
        Phone.account("trial", "2099-01-01");
        Intent next = shadowOf(logIn("rahasia")).getNextStartedActivity();
        assertEquals(sebelummasuk.class.getName(), next.getComponent().getClassName());
        // The expiry date reaches the status page as the "kadaluarsa" extra.
        assertEquals("2099-01-01", next.getStringExtra("kadaluarsa"));
        assertEquals("trial", izin());

        // The status is the same trial, but the date is past, so the saved permission becomes
        // "kadaluarsa". The date decides, not the status text alone.
        Phone.account("trial", "2020-01-01");
        next = shadowOf(logIn("rahasia")).getNextStartedActivity();
        assertEquals(sebelummasuk.class.getName(), next.getComponent().getClassName());
        assertEquals("kadaluarsa", izin());

        Phone.account("blok", "2099-01-01");
        next = shadowOf(logIn("rahasia")).getNextStartedActivity();
        assertEquals(sebelummasuk.class.getName(), next.getComponent().getClassName());
        assertEquals("blok", izin());
    }

    @Test
    public void wrongPasswordUnregisteredPhoneAndNoConnectionGetAlerts() throws Exception {
        // No account is stored in the stub yet, so the phone counts as unregistered.
        logIn("rahasia");
        assertEquals("Anda Belum Punya Akun, Silahkan Lakukan Registrasi", Phone.alert());
        Phone.account("aktif", "2099-01-01");
        logIn("salah");
        assertEquals("Password Yang Anda Masukan Salah", Phone.alert());
        // With the stub stopped the connection fails, and only the alert's opening words are
        // checked.
        Phone.stopStub();
        logIn("rahasia");
        assertTrue(Phone.alert().startsWith("Login Gagal"));
    }

    @Test
    public void whatsAppIconSendsToWhatsAppWhenInstalled() {
        login activity = Robolectric.buildActivity(login.class).setup().get();
        activity.findViewById(R.id.imageView).performClick();
        assertEquals("Instal Aplikasi Whatsapp Terlebih Dahulu", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A package named com.whatsapp in the shadow package manager is enough for the click to
        // target it.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.imageView).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("6281234567890@s.whatsapp.net", send.getStringExtra("jid"));
    }

    @Test
    public void registerButtonOpensRegistration() {
        login activity = Robolectric.buildActivity(login.class).setup().get();
        activity.findViewById(R.id.button2).performClick();
        assertEquals(registrasi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
