/*
 * Shows one vehicle record received through the launching Intent's string extras and offers three
 * actions on it: sharing the fields as plain text, passing them to editunit for editing, and
 * deleting the record by nopol after a confirmation dialog. Both data sources are opened in
 * onCreate and closed in onDestroy, and the delete callback uses them in between. The anonymous
 * listeners capture the record values read at creation time, so every action works on those values
 * rather than re-reading the screen.
 */
package dev.solvera.matelmobilr4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.sql.SQLException;

public class hasil extends Activity
{
    String filename,folderapp;
    File filesekarang;
    /**
     * nopol is the key for both the edit guard and the delete calls; nofin is shown on screen and
     * forwarded to sharing and editing.
     */
    String nopol,nofin,statususer;
    SharedPreferences save;
    Button tcek;
    /**
     * The second source is only touched after the first one reports a successful deletion.
     */
    private DBDataSource dataSource;
    private DBDataSource2 dataSource2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hasil);

        folderapp=getResources().getString(R.string.myfolder);
        filename=getResources().getString(R.string.filenamekendaraan);
        //buka database tempat penyimpanan data unit tersebut
        dataSource = new DBDataSource(this);
        // A failed open is only printed, so onCreate carries on and the screen still loads.
        try {
            dataSource.open();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        dataSource2 = new DBDataSource2(this);
        try {
            dataSource2.open();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        // "izin" holds the status string the login screen stores in the same "regid" preferences;
        // "kosong" is returned when nothing was stored yet.
        save = getSharedPreferences("regid", Context.MODE_PRIVATE);
        statususer=save.getString("izin","kosong");
        //ambil intentnya
        Intent i = getIntent();
        // getStringExtra returns null for a missing key, and calling toString on null throws, so
        // the caller must supply all eight extras: nama, nopol, jenis, nomes, norang, ovd, saldo
        // and nofin. Declaring them final lets the anonymous listeners below capture them.
        final String nama = i.getStringExtra("nama").toString();
        nopol = i.getStringExtra("nopol").toString();
        final String jenis = i.getStringExtra("jenis").toString();
        final String nomes = i.getStringExtra("nomes").toString();
        final String norang = i.getStringExtra("norang").toString();
        final String ovd = i.getStringExtra("ovd").toString();
        final String saldo = i.getStringExtra("saldo").toString();
        nofin = i.getStringExtra("nofin").toString();

        TextView tnopol=(TextView) findViewById(R.id.textView7);
        tnopol.setText(nopol);
        TextView tnama=(TextView) findViewById(R.id.textView5);
        tnama.setText(nama);
        TextView tjenis=(TextView) findViewById(R.id.textView15);
        tjenis.setText(jenis);
        TextView tnomes=(TextView) findViewById(R.id.textView11);
        tnomes.setText(nomes);
        TextView tnorang=(TextView) findViewById(R.id.textView9);
        tnorang.setText(norang);
        TextView tovd=(TextView) findViewById(R.id.textView59);
        tovd.setText(ovd);
        TextView tsaldo=(TextView) findViewById(R.id.textView57);
        tsaldo.setText(saldo);

        TextView tnofin=(TextView) findViewById(R.id.textView13);
        final TextView finance=(TextView) findViewById(R.id.textView12);
        tcek=(Button) findViewById(R.id.button4);
        // Both the finance label and its value are forced visible here, whatever the layout sets
        // as their default.
        tnofin.setVisibility(View.VISIBLE);
        finance.setVisibility(View.VISIBLE);
        tnofin.setText(nofin);

        //aksi kirim data
        findViewById(R.id.button6).setOnClickListener(
            new Button.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The body lists the fields in a fixed order, one labelled field per line,
                    // followed by a closing line naming the app.
                    String shareBody = "Data Mobil :\n\nNOPOL : "+nopol+"\nNAMA : "+nama+"\nJENIS UNIT : "+jenis+
                            "\nNOMOR RANGKA : "+norang+"\nNOMOR MESIN : "+nomes+"\nOVD : "+ovd+
                            "\nSALDO : "+saldo+"\nFINANCE : "+nofin+"\n\nDATA DIKIRIM DARI Matel Mobil R4";
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Data Mobil");
                    // The chooser lets the user pick any installed app that handles ACTION_SEND
                    // with text/plain.
                    startActivity(Intent.createChooser(shareIntent, "Kirim Data Mobil Via..."));
                }
            }
        );
        //aksi edit
        findViewById(R.id.button5).setOnClickListener(
            new Button.OnClickListener()
            {
                public void onClick(View v)
                {
                    // An empty or one-character nopol counts as missing, because editing needs a
                    // usable key: "" or "-" show the alert, while "B1" opens editunit.
                    if(nopol.length()<=1)
                    {
                        showalert("Maaf, Data ini Tidak Bisa Di Edit Karna Nopol Tidak Ada. Silahkan Gunakan Tambah Data Dan masukan Nomor Polisinya.");
                    }
                    else
                    {
                        Intent i = new Intent(hasil.this, editunit.class);
                        i.putExtra("nama", nama);
                        i.putExtra("nopol", nopol);
                        i.putExtra("jenis", jenis);
                        i.putExtra("nomes", nomes);
                        i.putExtra("norang", norang);
                        i.putExtra("ovd", ovd);
                        i.putExtra("saldo", saldo);
                        i.putExtra("nofin", nofin);
                        startActivity(i);
                        // Finishing here closes this screen, so pressing back in editunit does not
                        // return to it.
                        finish();
                    }
                }
            }
        );
        //aksi hapus
        findViewById(R.id.button3).setOnClickListener(
                new Button.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(hasil.this);
                        builder.setTitle("Matel Mobil R4");
                        builder.setMessage("Apakah Anda Yakin Ingin Menghapus Nopol "+nopol);
                        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // hapusunit's true result means a row was removed. Only then is
                                // dataSource2 cleared, and its own result is ignored. A false
                                // result shows the already-deleted message instead.
                                boolean hapus= dataSource.hapusunit(nopol);
                                if(hapus)
                                {
                                    dataSource2.hapusunit(nopol);
                                    Toast.makeText(hasil.this, "Data Telah Di Hpaus",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(hasil.this, "Gagal Menghapus Nopol Karna Nopol Tersebut Sudah Di hapus Sebelumnya",Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These closes match the two opens in onCreate.
        dataSource.close();
        dataSource2.close();
    }

    /**
     * Builds a dialog with a single dismiss button. Its listener only cancels the dialog, so
     * closing it leaves the screen as it was.
     */
    public void showalert(String isi) {
        AlertDialog.Builder builder=new AlertDialog.Builder(hasil.this);
        builder.setTitle("Matel Mobil R4");
        builder.setMessage(isi);

        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
