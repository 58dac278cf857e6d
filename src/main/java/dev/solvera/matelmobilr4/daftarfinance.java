/*
 * Lists each entry from DBDataSource.daftarlessing in a table, with its unit count. onViewCreated
 * opens the data source and starts ambildata, which shows a progress dialog and loads the list off
 * the main thread. Back on the main thread, it closes the data source and adds one row per entry,
 * with the name on the left and "N Unit" on the right. The data source is therefore open only for
 * that one load.
 */
package dev.solvera.matelmobilr4;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

public class daftarfinance extends android.support.v4.app.Fragment {
    private DBDataSource dataSource;
    TableLayout tl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daftarlessing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Daftar Finance");
        dataSource = new DBDataSource(getActivity());
        try {
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tl = (TableLayout)getActivity().findViewById(R.id.tlGridTable);
        ambildata a = new ambildata();
        a.execute();
    }
    /**
     * Rows are appended to tl, so a second run in the same view would add every entry again.
     */
    private class ambildata extends AsyncTask<String,Void,Void> {
        /**
         * The user cannot cancel it, so it stays up until onPostExecute dismisses it.
         */
        ProgressDialog progres;
        ArrayList<daftarlessing> daftar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progres = new ProgressDialog(getActivity());
            progres.setCancelable(false);
            progres.setMessage("Mengambil Data Finance...");
            progres.show();
        }

        @Override
        protected Void doInBackground(String... json) {
            // Only the query runs in the background; all view building stays on the main thread in
            // onPostExecute.
            daftar = dataSource.daftarlessing();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The data source is closed before the activity check, so it is released even when the
            // rows are never built.
            dataSource.close();
            // The screen was left or rebuilt while the list loaded; a new screen loads its own.
            if (getActivity() == null) {
                return;
            }
            // Example: entries A with 3 and B with 0 give two rows, "A | 3 Unit" and "B | 0 Unit",
            // in the order the list returns them.
            for(int i = 0; i<daftar.size(); i++){
                TableRow tr = new TableRow(getActivity());
                tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                // Both cells share this one params object, so a change here affects both cells.
                LinearLayout.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                llp.setMargins(2,2,2,2);

                TextView tlessing = new TextView(getActivity());
                tlessing.setText(daftar.get(i).getLessing());
                tlessing.setTextSize(14);
                tlessing.setBackgroundColor(Color.WHITE);
                tlessing.setTextColor(Color.BLACK);
                tlessing.setGravity(Gravity.LEFT);
                tlessing.setPadding(3,3,3,3);
                tlessing.setLayoutParams(llp);
                tr.addView(tlessing);

                TextView tjumlah = new TextView(getActivity());
                tjumlah.setText(daftar.get(i).getJumlah()+" Unit");
                tjumlah.setTextSize(14);
                tjumlah.setBackgroundColor(Color.WHITE);
                tjumlah.setTextColor(Color.BLACK);
                tjumlah.setGravity(Gravity.RIGHT);
                tjumlah.setPadding(3,3,3,3);
                tjumlah.setLayoutParams(llp);
                tr.addView(tjumlah);
                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            // The dialog is dismissed only after every row is added, so it covers the whole build.
            progres.dismiss();
        }
    }
}
