/*
 * Logs the device in by posting its device ID and the typed password as JSON to the server's
 * login.php, then routes the user by the status it returns. onCreate reads the device ID and base
 * URL and wires the registration, login and contact-icon handlers. A login click builds the JSON
 * and runs kirimdata: doInBackground does the HTTP exchange off the UI thread, and onPostExecute
 * parses the reply on the UI thread. The statuses kadaluarsa, trial, aktif and blok are stored
 * under "izin" in the "regid" preferences and each opens a next screen. salahpass and unreg only
 * show an alert. A network failure comes back as the sentinel string "gagal".
 */
package dev.solvera.matelmobilr4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class login extends AppCompatActivity
{
    EditText tpassword;
    TextView thp,timei;
    ImageView twa;
    String imei;
    SharedPreferences save;
    SharedPreferences.Editor editdata;
    /**
     * web is used as a prefix that "login.php" is appended to, so the resource must end with a
     * path separator for the URL to be valid.
     */
    String web,izin,hpwa;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        hpwa=getResources().getString(R.string.hpwa);
        twa=(ImageView) findViewById(R.id.imageView);
        // The icon sends fixed text to the contact number in hpwa, but only when cekwa finds the
        // target package installed.
        twa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String text="App Matel Mobil R4";
                boolean installed=cekwa("com.whatsapp");
                if(installed)
                {
                    // The action given to the constructor is replaced by ACTION_SEND on the next
                    // line, so only ACTION_SEND takes effect.
                    Intent sendIntent =new Intent("android.intent.action.MAIN");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,text);
                    // The recipient id is built from the hpwa resource plus a fixed domain suffix.
                    sendIntent.putExtra("jid",hpwa+"@s.whatsapp.net");
                    // setPackage limits delivery to that one package, so no chooser appears. The
                    // cekwa check above avoids starting an intent that no installed app can
                    // handle.
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                }
                else
                {
                    Toast.makeText(login.this, "Instal Aplikasi Whatsapp Terlebih Dahulu", Toast.LENGTH_LONG).show();
                }
            }
        });
        web=getResources().getString(R.string.website);
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device ID is both shown on screen and sent as the "imei" field. It is the only
        // identity in the login JSON besides the password.
        imei= mngr.getDeviceId().toString();

        timei=(TextView) findViewById(R.id.editText);
        tpassword=(EditText) findViewById(R.id.editText2);
        save = getSharedPreferences("regid", Context.MODE_PRIVATE);
        timei.setText(imei);
        thp=(TextView) findViewById(R.id.textView31);
        thp.setText(getResources().getString(R.string.hp));

        //pindah ke menu registrasi
        findViewById(R.id.button2).setOnClickListener(
            new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Finishing here closes the login screen, so back from registration does not
                    // return to it.
                    Intent i=new Intent(login.this, registrasi.class);
                    startActivity(i);
                    finish();
                }
            }
        );
        findViewById(R.id.button).setOnClickListener(
            new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    //cek filed
                    if(tpassword.getText().length()<=0)
                    {
                        showalert("Masukan Password Anda");

                    }
                    else
                    {
                        //algoritma login
                        JSONObject datalog = new JSONObject();
                        // If put fails, the exception is only printed and whatever JSON was built
                        // so far is still sent.
                        try {
                            datalog.put("imei", imei);
                            datalog.put("password", tpassword.getText().toString());

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        //jalankan proses
                        kirimdata ambil= new kirimdata();
                        // Each click starts a new task. The non-cancelable progress dialog shown
                        // in onPreExecute covers the screen until the reply is handled.
                        ambil.execute(datalog.toString());
                    }
                }
            }
        );
    }
    /**
     * Reports whether the named package is installed. getPackageInfo throws NameNotFoundException
     * for an absent package, and that exception is the false case. The GET_META_DATA flag does not
     * change the result.
     */
    private boolean cekwa(String uri)
    {
        PackageManager pm=getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
            app_installed=true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed=false;
        }
        return app_installed;
    }
    public void showalert(String isi)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(login.this);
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
    /**
     * Because the result type is Void, the reply is passed from doInBackground to onPostExecute
     * through the response field. AsyncTask runs onPostExecute after doInBackground returns, so
     * the field is set by then.
     */
    private class kirimdata extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progres;
        HttpURLConnection client;
        String response;
        JSONObject jsonResponse= null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progres=new ProgressDialog(login.this);
            // The dialog cannot be dismissed by the user; it only goes away in onPostExecute.
            progres.setCancelable(false);
            progres.setMessage("Mohon Tunggu...");
            progres.show();
        }
        @Override
        protected  Void doInBackground(String...json)
        {
            //persiapkan
            String jsonkir=json[0];
            try
            {
                //buat url koneksi
                URL url= new URL(web+"login.php");
                client= (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setDoInput(true);
                //buat factor otentikasi
                // --- Http Basic Authentication
                String userkey=getResources().getString(R.string.userkey);
                String passkey=getResources().getString(R.string.passkey);
                String loginkey=userkey+":"+passkey;
                // The credentials are sent as user:pass encoded in Base64. NO_WRAP keeps the
                // encoded value free of a trailing newline, which would otherwise end up inside
                // the header.
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);
                client.setRequestProperty("Authorization", basicAuth);
                //---penulisan cara kirim json--------
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The request properties and method must be set before connect. HttpURLConnection
                // refuses to change them once it is connected.
                client.setRequestMethod("POST");
                client.connect();

                //tulis data kirim
                OutputStreamWriter outputStreamWriter= new OutputStreamWriter(client.getOutputStream());
                outputStreamWriter.write(jsonkir);
                outputStreamWriter.flush();
                outputStreamWriter.close();


                //baca response
                InputStream streamResponse = client.getInputStream();
                BufferedReader streamBuffered= new BufferedReader(new InputStreamReader(streamResponse));
                String line="";
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without separators. A JSON reply still parses, because newlines
                // between tokens are only whitespace.
                while((line=streamBuffered.readLine())!=null)
                {
                    stringBuilder.append(line);
                }

                response=stringBuilder.toString();
            }
            catch (IOException e)
            {
                // Every IOException maps to the same sentinel. A server body that is literally
                // "gagal" is treated the same way.
                response="gagal";
            }
            finally {
                client.disconnect();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void avoid)
        {
            super.onPostExecute(avoid);
            progres.dismiss();
            //fungsi untuk membaca data response dan lakukan aksi sesuai respon
            if(response.equals("gagal"))
            {
                showalert("Login Gagal, Silahkan Ulangi beberapa Saat Lagi Atau Hubungi Customer Service Kami");
            }
            else
            {
                try
                {
                    jsonResponse = new JSONObject(response);
                    // A reply without "hasil", or any other required key, throws JSONException.
                    // The catch below turns that into the generic failure alert.
                    if(jsonResponse.getString("hasil").equals("berhasil"))
                    {
                        String status = jsonResponse.getString("status");
                        // Example: {"hasil":"berhasil","status":"trial","kadaluarsa":"X"} stores
                        // "trial" and opens sebelummasuk with extra kadaluarsa "X". A status that
                        // matches no branch does nothing, and the progress dialog is already gone.
                        if(status.equals("salahpass"))
                        {
                            showalert("Password Yang Anda Masukan Salah");
                        }
                        else if(status.equals("kadaluarsa"))
                        {
                            String kadaluarsa=jsonResponse.getString("kadaluarsa");
                            //buat penyimpanan status
                            editdata=save.edit();
                            editdata.putString("izin",status);
                            // commit writes synchronously before startActivity, so the new status
                            // is already stored when the next screen opens.
                            editdata.commit();
                            Intent i =new Intent(login.this, sebelummasuk.class);
                            i.putExtra("kadaluarsa",kadaluarsa);
                            startActivity(i);
                            finish();
                        }
                        else if(status.equals("trial"))
                        {
                            String kadaluarsa=jsonResponse.getString("kadaluarsa");
                            //buat penyimpanan status
                            editdata=save.edit();
                            editdata.putString("izin",status);
                            editdata.commit();
                            Intent i =new Intent(login.this, sebelummasuk.class);
                            i.putExtra("kadaluarsa",kadaluarsa);
                            startActivity(i);
                            finish();
                        }
                        else if(status.equals("aktif"))
                        {
                            // The value is discarded, but getString still throws if the key is
                            // missing. An aktif reply without kadaluarsa therefore ends in the
                            // generic failure alert instead of opening MainActivity.
                            jsonResponse.getString("kadaluarsa");
                            //buat penyimpanan status agar langsung ke halaman home
                            editdata=save.edit();
                            editdata.putString("izin",status);
                            editdata.commit();
                            Intent i =new Intent(login.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else if(status.equals("blok"))
                        {
                            //buat penyimpanan status
                            editdata=save.edit();
                            editdata.putString("izin",status);
                            editdata.commit();
                            // Unlike kadaluarsa and trial, blok opens sebelummasuk without a
                            // kadaluarsa extra.
                            Intent i =new Intent(login.this, sebelummasuk.class);
                            startActivity(i);
                            finish();
                        }
                        else if(status.equals("unreg"))
                        {
                            showalert("Anda Belum Punya Akun, Silahkan Lakukan Registrasi");
                        }
                    }
                    else
                    {
                        showalert("Login Gagal, Silahkan Ulangi beberapa Saat Lagi Atau Hubungi Customer Service Kami");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    showalert("Login Gagal, Silahkan Ulangi beberapa Saat Lagi Atau Hubungi Customer Service Kami");
                }
            }

        }
    }

}
