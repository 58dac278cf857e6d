/*
 * Collects name, phone, email and password for a new account, checks their lengths and that both
 * password fields match, then posts them as JSON with the device identifier to the server's
 * registrasi.php endpoint. instal must run first in onCreate because it fills the field
 * references, the device id and the preference handle that the click listener and the background
 * task read later. The kirimdata task sends the request off the main thread and keeps the raw
 * reply, then on the main thread reads its hasil value to either store the trial permission or
 * send the user to the login screen.
 */
package dev.solvera.matelmobilr4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class registrasi extends Activity {
    /**
     * imei comes from TelephonyManager in instal and is shown read-only in timei; web is the base
     * address to which each endpoint file name is appended.
     */
    String imei,izin,web;
    /**
     * Opened on the private "regid" file by instal and written by kirimdata when registration
     * succeeds, so other screens reading "izin" there see the new state.
     */
    SharedPreferences save;
    SharedPreferences.Editor editdata;

    TextView timei;
    EditText tnama,thp,temail;
    EditText tpass,tpass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrasi);

        instal();

        //tombol daftar
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass1 = tpass.getText().toString();
                String pass2 = tpass2.getText().toString();

                //validasi panjang input
                if(tnama.getText().length() >= 4 && tnama.getText().length() <= 20){
                    if(thp.getText().length() >= 10 && thp.getText().length() <= 30){
                        if(temail.getText().length() >= 4 && temail.getText().length() <= 50){
                            if(tpass.getText().length() >= 4 && tpass.getText().length() <= 30){
                                if (!pass1.equals(pass2)){
                                    showalert("Password Dan konfirmasi Password harus Sama.");
                                }else {
                                    JSONObject datalog = new JSONObject();
                                    try {
                                        datalog.put("imei", imei);
                                        datalog.put("nama", tnama.getText());
                                        datalog.put("hp", thp.getText());
                                        datalog.put("email", temail.getText());
                                        datalog.put("pass", pass1);
                                        // ref and idreg are fixed values sent with every
                                        // registration, not taken from the form.
                                        datalog.put("ref", "matelnusantara");
                                        datalog.put("idreg", "000");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Running the AsyncTask
                                    kirimdata ambil = new kirimdata();
                                    ambil.execute(datalog.toString());
                                }
                            }else {
                                showalert("Password Harus Terdiri Dari 5 Sampai 30 Karakter");
                            }
                        }else {
                            showalert("Email Harus Terdiri Dari 5 Sampai 50 Karakter");
                        }
                    }else {
                        showalert("Nomor Hp Harus Terdiri Dari 10 Sampai 30 Karakter");
                    }
                }else {
                    showalert("Nama Harus Terdiri Dari 5 Sampai 20 Karakter");
                }
            }
        });
    }

    //menampilkan alert
    public void showalert(String isi){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Matel Mobil R4");
        builder.setMessage(isi);
        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //menampilkan alert dan masuk login
    public void showalertlogin(String isi){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Matel Mobil R4");
        builder.setMessage(isi);
        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //ke menu login
                Intent i = new Intent(registrasi.this,login.class);
                startActivity(i);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Reads the stored permission (default "unreg"), the base address and the device id, then
     * binds the form fields; the click listener and kirimdata rely on all of these being set.
     */
    public void instal(){
        //mengambil data setting
        save = getSharedPreferences("regid", MODE_PRIVATE);
        izin = save.getString("izin", "unreg");

        web = getResources().getString(R.string.website);

        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = mngr.getDeviceId().toString();

        tnama = (EditText) findViewById(R.id.editText2);
        temail = (EditText) findViewById(R.id.editText3);
        thp = (EditText) findViewById(R.id.editText4);
        timei = (TextView) findViewById(R.id.editText6);
        timei.setText(imei);
        tpass = (EditText) findViewById(R.id.editText7);
        tpass2 = (EditText) findViewById(R.id.editText27);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(registrasi.this,login.class);
        startActivity(i);
        finish();
    }

    /**
     * Runs the registration request: onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which does the network call and leaves its outcome in response.
     */
    private class kirimdata extends AsyncTask<String, Void, Void>{
        //Async Task, ini untuk menjalankan proses di latar belakang
        ProgressDialog progres;

        HttpURLConnection client;
        JSONObject jsonResponse=null;
        /**
         * Holds either the reply body or the sentinel "gagal" after a network failure;
         * onPostExecute tests for the sentinel before parsing.
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // progress mendapatkan data
            progres = new ProgressDialog(registrasi.this);
            // Not cancelable, so the user cannot submit again or leave the dialog until
            // onPostExecute dismisses it.
            progres.setCancelable(false);
            progres.setMessage("Mohon Tunggu...");
            progres.show();
        }

        @Override
        protected Void doInBackground(String... json) {
            String jsonkir = json[0];
            try {
                URL url = new URL(web+"registrasi.php");

                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setDoInput(true);
                String userkey = getResources().getString(R.string.userkey);
                String passkey = getResources().getString(R.string.passkey);

                String loginkey= userkey+":"+passkey;
                // Basic authentication: the two resource strings joined by a colon and
                // Base64-encoded with NO_WRAP so the header value contains no line break.
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);

                client.setRequestProperty("Authorization", basicAuth);
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                client.setRequestMethod("POST");

                client.connect();

                // The JSON body is written after connect; closing the writer completes the request
                // before the reply is read.
                OutputStreamWriter out = new OutputStreamWriter(client.getOutputStream());


                out.write(jsonkir);
                out.flush();
                out.close();

                InputStream in = client.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string;
                // JSON still parses because breaks between tokens carry no meaning.
                while ( (line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();

            } catch (IOException e) {
                // Covers connection errors and HTTP error statuses, for which getInputStream
                // throws.
                response = "gagal";
            }finally {
                client.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progres.dismiss();

            // The sentinel check comes first because "gagal" is not valid JSON and would fail
            // parsing.
            if(response.equals("gagal")){
                showalert("Registrasi Gagal, Silahkan Ulangi beberapa Saat Lagi Atau Hubungi Customer Service Kami");
            }else {
                //jika nmengambil data bisa
                try {
                    jsonResponse = new JSONObject(response);
                    String hasil = jsonResponse.getString("hasil");
                    // Three outcomes: "berhasil" stores the trial permission and confirms; "gagal"
                    // shows the retry alert; any other hasil value is treated as the phone being
                    // already registered and leads to login.
                    if(hasil.equals("berhasil")){
                        //ubah ke trial
                        editdata = save.edit();
                        editdata.putString("izin", "trial");
                        // commit writes synchronously, so the trial value is stored before the
                        // login screen can read it.
                        editdata.commit();
                        //alert
                        AlertDialog.Builder builder = new AlertDialog.Builder(registrasi.this);

                        builder.setTitle("Registrasi HP");
                        builder.setMessage("Akun Anda Telah Di Daftarkan, Silahkan Login!!!");
                        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                //ke menu login
                                finish();
                                Intent i = new Intent(registrasi.this, login.class);
                                startActivity(i);
                            }
                        });
                        builder.show();
                    }else {
                        if(hasil.equals("gagal")){
                            showalert("Registrasi Gagal, Silahkan Ulangi beberapa Saat Lagi Atau Hubungi Customer Service Kami");
                        }else {
                            showalertlogin("HP Ini Sudah Pernah Di Registrasi Sebelumnya, Silahkan Login!!!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
