package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void startsAndAsksForThePassword() {
        login activity = Robolectric.buildActivity(login.class).setup().get();
        assertEquals(Phone.IMEI, ((TextView) activity.findViewById(R.id.editText)).getText().toString());
        activity.findViewById(R.id.button).performClick();
        assertEquals("Masukan Password Anda", Phone.alert());
    }
}
