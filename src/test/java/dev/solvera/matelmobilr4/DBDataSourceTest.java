/*
 * Runs the vehicle lookups against a real SQLite database under Robolectric. It covers plate,
 * nomes and norang searches, case and space handling, updates and deletes, and the 20-row cap on
 * searches, for DBDataSource and DBDataSource2.
 */
package dev.solvera.matelmobilr4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lookup rules the vehicle screens rest on, in both databases. */
@RunWith(RobolectricTestRunner.class)
public class DBDataSourceTest {
    DBDataSource data;
    DBDataSource2 typed;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        data = new DBDataSource(context);
        data.open();
        typed = new DBDataSource2(context);
        typed.open();
    }

    @Test
    public void plateLookupsIgnoreCaseAndTheStoredSpaces() {
        // The plate is stored in lowercase with spaces around it, so the lookups below show that
        // neither the query's case nor the stored spaces matter.
        data.createMobil("BUDI", " b1234abc ", "AVANZA", "1NRF123", "MHKM1BA1", "45", "85000000", "ADIRA");
        assertEquals("1", data.cekMobil("B1234ABC"));
        assertEquals("0", data.cekMobil("B1234AB"));
        // The second argument picks the key: "1" matches nopol, "2" matches nomes and "3" matches
        // norang, even when norang is given in lowercase.
        assertEquals("MHKM1BA1", data.getMobil("1NRF123", "2").getNorang());
        assertEquals("1NRF123", data.getMobil("mhkm1ba1", "3").getNomes());
        assertEquals("BUDI", data.getMobil("B1234ABC", "1").getNama());

        data.ubahmobil("BUDI S", " B1234ABC ", "AVANZA", "1NRF123", "MHKM1BA1", "45", "80000000", "ADIRA");
        assertEquals("80000000", data.getMobil("1NRF123", "2").getSaldo());
        // A delete needs the plate exactly as it was stored: the trimmed form returns false and
        // leaves the row, so the next call still finds it.
        assertFalse(data.hapusunit("B1234ABC"));
        assertTrue(data.hapusunit(" b1234abc "));

        typed.createMobil("SITI", "b5678xyz", "JAZZ", "L15Z123", "MHRGE885", "30", "120000000", "BCA");
        // DBDataSource2 misses a plate stored in lowercase but finds one stored in capitals with a
        // leading space when asked in lowercase.
        assertEquals("0", typed.cekMobil("B5678XYZ"));
        typed.createMobil("SITI", " B5678XYZ", "JAZZ", "L15Z123", "MHRGE885", "30", "120000000", "BCA");
        assertEquals("1", typed.cekMobil("b5678xyz"));
    }

    @Test
    public void searchesReturnAtMostTwentyRows() {
        for (int i = 10; i < 35; i++) {
            data.createMobil("N", "B" + i + "AA", "J", "ME" + i, "RA" + i, "0", "0", "F");
        }
        data.createMobil("N", "D1BB", "J", "X", "Y", "0", "0", "F");
        // All 25 plates from B10AA to B34AA contain "B", so only the cap of 20 is tested here.
        // "1b" finds D1BB alone, because no B-plate has a 1 followed by a B.
        assertEquals(20, data.carimobil("B").size());
        assertEquals(1, data.carimobil("1b").size());
        assertEquals(20, data.carimobilbymesrang("E").size());
        assertEquals("B21AA", data.carimobilbymesrang("RA21").get(0).getNopol());
        // The count comes back as a string and covers every row, 25 plus D1BB, not the capped
        // search.
        assertEquals("26", data.cekisimobil());
    }
}
