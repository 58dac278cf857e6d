/*
 * Shows the screen that comes before the main menu, choosing its heading, message and continue
 * button from the permission value stored under "izin" in the "regid" preferences, while also
 * asking cekizin.php for this device's current status. The text is picked from the stored value at
 * creation; the server reply only rewrites that stored value and, when the status is "aktif",
 * opens MainActivity at once. The continue button opens MainActivity and finishes this screen.
 */
package dev.solvera.matelmobilr4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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

public class sebelummasuk extends Activity {
    //untuk data pengguna
    String izin,web;
    SharedPreferences save;
    SharedPreferences.Editor editdata;

    TextView tisi,tjudul;
    Button tlanjut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sebelummasuk);

        //mengambil data web
        web = getResources().getString(R.string.website);
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = mngr.getDeviceId().toString();

        // The request asks for the "cekdata" action for this device id.
        JSONObject datalog = new JSONObject();
        try {
            datalog.put("act","cekdata");
            datalog.put("imei",imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Running the AsyncTask
        cekizin ambil = new cekizin();
        // The task starts before save is assigned, which works because onPostExecute runs on the
        // main thread only after onCreate has returned.
        ambil.execute(datalog.toString());

        //mengambil data setting
        save = getSharedPreferences("regid", MODE_PRIVATE);
        izin = save.getString("izin", "unreg");

        tjudul = (TextView) findViewById(R.id.textView10);
        tisi = (TextView) findViewById(R.id.textView9);
        tlanjut = (Button) findViewById(R.id.button5);

        //jika trial
        if (izin.equals("trial")){
            tjudul.setText("Anda Mesih Dalam Masa Percobaan");
            tisi.setText("Selamat datang di MATEL MOBIL R4, Senang dapat bekerja sama dengan Anda.\n\n"+
                    "\"Akurat, Cepat, Tepat\"\n\n"+
                    "Jika anda ingin konsultasi mengenai aplikasi kami, silahkan hubungi :\n\n\n"+
                    "HP Atau Wa: "+ getResources().getString(R.string.hp)
                    +"\n\njika merasa cocok dan terbantu dengan aplikasi MATEL MOBIL R4 bisa di lanjutkan" +
                            " untuk berlangganan Hanya Rp.80.000 untuk masa aktif 1 Bulan, " +
                            "Silahkan Transfer di no. rekening di bawah ini :\n\n\n"+
                    "NOMOR REKENING :\n\nNO. Rek : "+getResources().getString(R.string.norek)+"\n\nAtas Nama : "+getResources().getString(R.string.namarek)+"\n\n"+getResources().getString(R.string.bankrek));

            tlanjut.setText("Gunakan Masa Percobaan");
        }else {
            //jika kadaluarsa
            if (izin.equals("kadaluarsa")){
                tjudul.setText("Anda Belum Melakukan Pembayaran");
                tisi.setText("Selamat datang di MATEL MOBIL R4, Senang dapat bekerja sama dengan Anda.\n\n"+
                        "\"Akurat, Cepat, Tepat\"\n\n"+
                        "Jika anda ingin konsultasi mengenai aplikasi kami, silahkan hubungi :\n\n\n"+
                        "HP Atau Wa: "+ getResources().getString(R.string.hp)+
                        "\n\njika merasa cocok dan terbantu dengan aplikasi MATEL MOBIL R4 bisa di lanjutkan" +
                                " untuk berlangganan Hanya Rp.80.000 untuk masa aktif 1 Bulan, " +
                                "Silahkan Transfer di no. rekening di bawah ini :\n\n\n"+
                        "NOMOR REKENING :\n\nNO. Rek : "+getResources().getString(R.string.norek)+"\n\nAtas Nama : "+getResources().getString(R.string.namarek)+"\n\n"+getResources().getString(R.string.bankrek));
                tlanjut.setVisibility(View.GONE);
            }else {
                //jika blok
                if (izin.equals("blok")){
                    tjudul.setText("Anda Telah Di Blokir Oleh Admin");
                    tisi.setText("Sulahkan Hubungi Admin Untuk Informasi Lebih Lanjut:\n\nHP : "+getResources().getString(R.string.hp)+"\n\nSilahkan Hubungi Kami");
                    tlanjut.setVisibility(View.GONE);
                }
            }
        }

        // The button can only be pressed while visible, that is for "trial" or an unmatched value.
        tlanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(sebelummasuk.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private class cekizin extends AsyncTask<String, Void, Void>{
        //Async Task, ini untuk menjalankan proses di latar belakang
        ProgressDialog progres;

        HttpURLConnection client;
        JSONObject jsonResponse=null;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reloads the same base address that onCreate already set.
            web = getResources().getString(R.string.website);
        }

        @Override
        protected Void doInBackground(String... json) {
            String jsonkir = json[0];
            try {
                URL url = new URL(web+"cekizin.php");

                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setDoInput(true);
                String userkey = getResources().getString(R.string.userkey);
                String passkey = getResources().getString(R.string.passkey);

                String loginkey= userkey+":"+passkey;
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);

                client.setRequestProperty("Authorization", basicAuth);
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                client.setRequestMethod("POST");

                client.connect();

                OutputStreamWriter out = new OutputStreamWriter(client.getOutputStream());


                out.write(jsonkir);
                out.flush();
                out.close();

                InputStream in = client.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ( (line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();

            } catch (IOException e) {
                // "gagal" is not valid JSON, so parsing in onPostExecute throws and is caught,
                // leaving the stored permission unchanged.
                response = "gagal";
            }finally {
                client.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                jsonResponse = new JSONObject(response);
                String hasil = jsonResponse.getString("hasil");
                // Only a "berhasil" reply updates anything; its status is stored whatever its
                // value, so the next visit to this screen shows the matching text, e.g.
                // "kadaluarsa" then hides the button. An "aktif" status also starts MainActivity
                // without finishing this screen.
                if(hasil.equals("berhasil")){
                    String status = jsonResponse.getString("status");
                    if(status.equals("aktif")){
                        //tampilan awal
                        Intent i = new Intent(sebelummasuk.this,MainActivity.class);
                        startActivity(i);
                    }

                    //mengubah data
                    editdata = save.edit();
                    editdata.putString("izin", status);
                    editdata.commit();

                    // Updates the field only; the texts already set in onCreate are not redrawn.
                    izin = status;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
