/*
 * Edits an existing unit: the form is filled from eight intent extras, and saving writes the
 * edited values back through DBDataSource and also passes them to DBDataSource2. instal must run
 * first in onCreate, because it opens both sources and binds the EditText fields that later steps
 * fill and read. The save button checks only that the plate is not empty. simpandata then copies
 * the form on the main thread and checks on a worker thread that the plate exists before writing.
 * On success it clears the form, closes both sources and finishes.
 */
package dev.solvera.matelmobilr4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.sql.SQLException;

public class editunit extends AppCompatActivity {
    private DBDataSource dataSource;
    private DBDataSource2 dataSource2;
    EditText tnama, tnopol, tjenis, tnomes, tnorang, tovd, tsaldo, tnofin;
    File filesekarang;
    String folderapp, filename;
    SharedPreferences save;
    SharedPreferences.Editor editdata;
    String datasaatini;
    String nama, nopol, jenis, nomes, norang, ovd, saldo, nofin;
    String folder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editunit);
        // Must come before the setText calls below, which need the fields it binds.
        instal();
        Intent i = getIntent();
        // Each of the eight extras must be present, since getStringExtra returns null for a
        // missing key and toString on it throws.
        nama = i.getStringExtra("nama").toString();
        nopol = i.getStringExtra("nopol").toString();
        jenis = i.getStringExtra("jenis").toString();
        nomes = i.getStringExtra("nomes").toString();
        norang = i.getStringExtra("norang").toString();
        ovd = i.getStringExtra("ovd").toString();
        saldo = i.getStringExtra("saldo").toString();
        nofin = i.getStringExtra("nofin").toString();
        tnama.setText(nama);
        tnopol.setText(nopol);
        tjenis.setText(jenis);
        tnomes.setText(nomes);
        tnorang.setText(norang);
        tovd.setText(ovd);
        tsaldo.setText(saldo);
        tnofin.setText(nofin);
        this.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the plate is required; every other field may be saved empty.
                if (tnopol.getText().length() == 0) {
                    showalert("Nomor Polisi Tidak Boleh Kosong!!!");

                    return;
                }
                simpandata a = new simpandata();
                a.execute();

            }
        });
    }

    /**
     * A dialog with a single "Tutup" button that only cancels it.
     */
    public void showalert(String isi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle("Matel Mobil R4");
        builder.setMessage(isi);
        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User cancelled the dialog
                dialog.cancel();


            }
        });
// Create the AlertDialog
        builder.show();
    }

    public void instal() {
        save = getSharedPreferences("regid", Context.MODE_PRIVATE);
        dataSource = new DBDataSource(this);
        try {
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dataSource2 = new DBDataSource2(this);
        try {
            dataSource2.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tnama = (EditText) findViewById(R.id.editText5);
        tnopol = (EditText) findViewById(R.id.editText8);
        tjenis = (EditText) findViewById(R.id.editText9);
        tnorang = (EditText) findViewById(R.id.editText10);
        tnomes = (EditText) findViewById(R.id.editText11);
        tovd = (EditText) findViewById(R.id.editText112);
        tsaldo = (EditText) findViewById(R.id.editText212);
        tnofin = (EditText) findViewById(R.id.editText12);
    }


    @Override
    public void onBackPressed() {
        // Closes both sources, then returns to MainActivity.
        dataSource.close();
        dataSource2.close();
        // finish only schedules the close, so MainActivity still starts afterwards.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private class simpandata extends AsyncTask<String, Void, Void> {
        ProgressDialog progres;
        String vnama, vnopol,vjenis, vnomes, vnorang, vovd, vsaldo, vnofin;
        String hasil;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the save runs.
            progres = new ProgressDialog(editunit.this);
            progres.setCancelable(false);
            progres.setMessage("Mohon Tunggu\nSedang Menyimpan Data...");
            progres.show();
            // Field text is read here on the main thread, and doInBackground works only on these
            // copies.
            vnama = tnama.getText().toString();
            vnopol = tnopol.getText().toString();
            vjenis = tjenis.getText().toString();
            vnomes = tnomes.getText().toString();
            vnorang = tnorang.getText().toString();
            vovd = tovd.getText().toString();
            vsaldo = tsaldo.getText().toString();
            vnofin = tnofin.getText().toString();

        }

        @Override
        protected Void doInBackground(String... json) {
            // Apostrophes become spaces, e.g. O'Neil becomes O Neil, before the plate is used for
            // the lookup and the write.
            vnama = vnama.replace("'", " ");
            vnopol = vnopol.replace("'", " ");
            // The plate typed in the form is the key, so changing it looks up a different unit;
            // the count comes back as text.
            String jumlahnopol = dataSource.cekMobil(vnopol);
            Log.d("jumlah",jumlahnopol);
            // "0" means no unit has this plate, and nothing is written.
            if (jumlahnopol.equals("0")){
                // no unit with this nopol exists, nothing to update
                hasil="0";
            }
            else{
                vjenis = vjenis.replace("'", " ");
                vnomes = vnomes.replace("'", " ");
                vnorang = vnorang.replace("'", " ");
                vjenis = vjenis.replace("'", " ");
                vnofin = vnofin.replace("'", " ");
                vsaldo = vsaldo.replace("'", " ");
                vovd = vovd.replace("'", " ");
                // The update goes to dataSource, and the same values are also passed to
                // createMobil on dataSource2.
                dataSource.ubahmobil(vnama,vnopol,vjenis,vnomes,vnorang,vovd,vsaldo,vnofin);
                dataSource2.createMobil(vnama,vnopol,vjenis,vnomes,vnorang,vovd,vsaldo,vnofin);
                hasil="1";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first so the alert or toast is not shown under the progress dialog.
            progres.dismiss();
            if(hasil.equals("2")){
                showalert("Nopol Yang Anda Masukan Telah Terdaftar, Silahkan Gunakan Nopol Lain");
            }
            else if(hasil.equals("0")) {
                showalert("Data Tidak Berhasil Di Ubah Karna Nopol Tidak Di Temukan!!!");
            }
            else{
            // Unlike onBackPressed, success finishes without starting MainActivity.
            tnama.setText("");
            tnopol.setText("");
            tjenis.setText("");
            tnomes.setText("");
            tnorang.setText("");
            tovd.setText("");
            tsaldo.setText("");
            tnofin.setText("");
            Toast.makeText(editunit.this, "Data Telah Di Simpan", Toast.LENGTH_LONG).show();
                dataSource.close();
                dataSource2.close();
                finish();}
        }

    }
}
