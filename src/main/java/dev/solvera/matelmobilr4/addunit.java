/*
 * Fragment with a form for adding one vehicle record by hand. onActivityCreated opens both data
 * sources and binds the form fields through instal, then the save button runs simpandata.
 * simpandata copies the field values, rejects a plate number already stored, and otherwise writes
 * the same record to both sources. onDestroyView closes the sources opened in instal, so opening
 * and closing stay paired over the view's life.
 */
package dev.solvera.matelmobilr4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.sql.SQLException;

public class addunit extends Fragment {

    private DBDataSource dataSource;
    private DBDataSource2 dataSource2;
    EditText tnama,tnofin,tnopol,tjenis,tnorang,tnomes,tovd,tsaldo;
    SharedPreferences save;
    SharedPreferences.Editor editdata;
    String datasaatini,folder,folderapp,filename;
    File filesekarang;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.addunit,container,false);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("Input Mobil");
        // instal must run before the click listener can fire, since the listener and simpandata
        // read the fields it binds.
        instal();

        getActivity().findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the plate number is required; when it is empty, a notice is shown and no
                // task is started.
                if (tnopol.getText().length() == 0) {
                    showalert("Masukan Nopol!!!");
                } else {
                    simpandata a = new simpandata();
                    a.execute();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the sources opened in instal; a new view opens them again through
        // onActivityCreated.
        dataSource.close();
        dataSource2.close();
    }

    public void showalert(String isi){
        AlertDialog.Builder pesan = new AlertDialog.Builder(getActivity());
        pesan.setTitle("Matel Mobil R4");
        pesan.setMessage(isi);
        pesan.setNegativeButton("Tutup",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        pesan.show();
    }

    public void instal (){

        save = this.getActivity().getSharedPreferences("regid", Context.MODE_PRIVATE);

        dataSource = new DBDataSource(this.getActivity());
        try {
            // An open failure is only printed; later calls use the source as it is.
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dataSource2 = new DBDataSource2(this.getActivity());
        try {
            dataSource2.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Views are found through the activity, so this must run after the fragment's layout is
        // attached, as it does from onActivityCreated.
        tnama = (EditText)getActivity().findViewById(R.id.editText5);
        tnopol = (EditText)getActivity().findViewById(R.id.editText8);
        tjenis = (EditText)getActivity().findViewById(R.id.editText9);
        tnorang = (EditText)getActivity().findViewById(R.id.editText10);
        tnomes = (EditText)getActivity().findViewById(R.id.editText11);
        tovd = (EditText)getActivity().findViewById(R.id.editText112);
        tsaldo = (EditText)getActivity().findViewById(R.id.editText212);
        tnofin = (EditText)getActivity().findViewById(R.id.editText12);

    }

    private class simpandata extends AsyncTask<String, Void, Void> {
        ProgressDialog progres;
        String hasil,vnama,vnopol,vjenis,vnorang,vnomes,vovd,vsaldo,vnofin;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progres = new ProgressDialog(addunit.this.getActivity());
            progres.setCancelable(false);
            progres.setMessage("Mohon Tunggu\nSedang Menyimpan Data...");
            progres.show();
            // Field text is copied here on the main thread, so doInBackground never touches the
            // views.
            vnama = tnama.getText().toString();
            vnopol = tnopol.getText().toString();
            vjenis =  tjenis.getText().toString();
            vnorang =  tnorang.getText().toString();
            vnomes= tnomes.getText().toString();
            vovd = tovd.getText().toString();
            vsaldo =  tsaldo.getText().toString();
            vnofin =  tnofin.getText().toString();
        }

        @Override
        protected Void doInBackground(String... json) {
            // single quotes are replaced by spaces before storing
            vnama = vnama.replace("'"," ");
            vnopol = vnopol.replace("'"," ");
            String jumlahnopol = dataSource.cekMobil(vnopol);
            Log.d("jumlah",jumlahnopol);
            // Only a count of exactly "1" blocks the insert. For a plate already stored once,
            // cekMobil gives "1" and hasil becomes "2"; with "0" the record is written and hasil
            // becomes "1".
            if (jumlahnopol.equals("1")) {
                hasil = "2";
            } else {
                vjenis = vjenis.replace("'"," ");
                vnorang = vnorang.replace("'"," ");
                vnomes = vnomes.replace("'"," ");
                vnofin = vnofin.replace("'"," ");
                vsaldo = vsaldo.replace("'"," ");
                vovd = vovd.replace("'"," ");

                // The same values go to both sources, with nomes passed before norang in the
                // argument order.
                dataSource.createMobil(vnama,vnopol,vjenis,vnomes,vnorang,vovd,vsaldo,vnofin);
                dataSource2.createMobil(vnama,vnopol,vjenis,vnomes,vnorang,vovd,vsaldo,vnofin);
                hasil = "1";
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            progres.dismiss();

            // Results "2" and "0" show a notice and keep the entered values for editing. Any other
            // result clears every field and confirms the save.
            if (hasil.equals("2")) {
                showalert("Nopol Yang Anda Masukan Telah Terdaftar, Silahkan Gunakan Nopol Lain");

            } else if (hasil.equals("0")) {
                showalert("Data Gagal Tersimpan. Silahkan Ulangi Lagi!!!");
            } else {

                tnama.setText("");
                tnopol.setText("");
                tjenis.setText("");
                tnorang.setText("");
                tnomes.setText("");
                tovd.setText("");
                tsaldo.setText("");
                tnofin.setText("");
                showalert("Data Telah Di Masukan");
            }
        }

    }

}
