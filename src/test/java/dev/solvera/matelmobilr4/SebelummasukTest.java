/*
 * Opens the status page with an "izin" value already saved and lets it ask the stub server for the
 * account. Each test then checks the heading, the continue button and where the page leads. A
 * trial can go on to the main screen by button, while an expired or blocked account gets no
 * button. An account the server reports as active goes straight to the main screen, and the saved
 * permission is updated.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status page shown before entry. */
@RunWith(RobolectricTestRunner.class)
public class SebelummasukTest {
    SharedPreferences save;

    @Before
    public void setUp() throws Exception {
        save = Phone.setUp().getSharedPreferences("regid", Context.MODE_PRIVATE);
        Phone.startStub();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopStub();
    }

    sebelummasuk open(String izin) {
        // commit writes the value at once, so it is in place before the activity is built.
        save.edit().putString("izin", izin).commit();
        sebelummasuk activity = Robolectric.buildActivity(sebelummasuk.class).setup().get();
        // Applies the server's reply, which sets the heading and the button.
        Phone.idle();
        return activity;
    }

    @Test
    public void trialUsesTheTrialThenEntersTheMainScreen() throws Exception {
        Phone.account("trial", "2099-01-01");
        sebelummasuk activity = open("trial");
        assertEquals("Anda Mesih Dalam Masa Percobaan", ((TextView) activity.findViewById(R.id.textView10)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView9)).getText().toString().contains("NO. Rek : 1234567890"));
        Button lanjut = activity.findViewById(R.id.button5);
        assertEquals("Gunakan Masa Percobaan", lanjut.getText().toString());
        // For a trial nothing starts on its own; only the button press leads on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        lanjut.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredAndBlockedHaveNoWayIn() throws Exception {
        Phone.account("trial", "2020-01-01");
        sebelummasuk activity = open("kadaluarsa");
        assertEquals("Anda Belum Melakukan Pembayaran", ((TextView) activity.findViewById(R.id.textView10)).getText().toString());
        // The button is hidden, so an expired account has no way to the main screen from here.
        assertEquals(View.GONE, activity.findViewById(R.id.button5).getVisibility());

        Phone.account("blok", "2099-01-01");
        activity = open("blok");
        assertEquals("Anda Telah Di Blokir Oleh Admin", ((TextView) activity.findViewById(R.id.textView10)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button5).getVisibility());
        // A blocked account starts nothing and keeps "blok" stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("blok", save.getString("izin", null));
    }

    @Test
    public void activeAccountEntersAndIsStored() throws Exception {
        Phone.account("aktif", "2099-01-01");
        // The saved value says trial but the server says aktif. The server's answer wins: the main
        // screen starts without a button press and "aktif" replaces the stored value.
        sebelummasuk activity = open("trial");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("aktif", save.getString("izin", null));
    }
}
