/*
 * Shows the account profile. After the fragment's view exists, it posts
 * {"act":"cekdata","imei":...} to cekdata.php with the same Basic authentication the login screen
 * uses, then fills in name, phone, email and a status line from the JSON reply. onViewCreated
 * calls instal first, because instal resolves the TextViews and reads the device ID and base URL,
 * and everything after it uses those fields. ambildata then runs the HTTP exchange in the
 * background, and its onPostExecute writes into the fragment's TextView fields on the UI thread.
 */
package dev.solvera.matelmobilr4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class profile extends Fragment
{
    TextView tnama,thp,temail,timei,tstatus;
    String imei,web;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.profile, container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //ubah nama judul
        getActivity().setTitle("My Profile");
        // instal has to run before the next line, because timei is only assigned inside it.
        instal();
        timei.setText(imei);
        //ambil data dari server dan nyalakan proses
        JSONObject datalog = new JSONObject();
        try {
            datalog.put("act", "cekdata");
            datalog.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //jalankan proses
        ambildata ambil= new ambildata();
        ambil.execute(datalog.toString());
    }


    /**
     * getView returns the inflated layout only after onCreateView has returned, so this must be
     * called from onViewCreated or later.
     */
    public void instal()
    {
        tnama=(TextView) getView().findViewById(R.id.textView26);
        thp=(TextView) getView().findViewById(R.id.textView30);
        temail=(TextView) getView().findViewById(R.id.textView28);
        tstatus=(TextView) getView().findViewById(R.id.textView38);
        TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID read here is what identifies the account in the cekdata request.
        imei = mngr.getDeviceId().toString();
        timei=(TextView) getView().findViewById(R.id.textView36);
        web=getResources().getString(R.string.website);
    }
    public void showalert(String isi)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
     * Fragment declares no onBackPressed, so this runs only when something calls it directly. It
     * starts MainActivity and finishes the hosting activity.
     */
    public void onBackPressed()
    {
        //untuk kembali ke halaman utama (MAIN FORM)
        Intent i=new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Same request and reply handling as the login screen's task, with a different endpoint and
     * body. The reply is passed through the response field because the result type is Void.
     */
    private class ambildata extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progres;
        HttpURLConnection client;
        String response;
        JSONObject jsonResponse= null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progres=new ProgressDialog(getActivity());
            progres.setCancelable(false);
            progres.setMessage("Memeriksa Status Anda...");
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
                URL url= new URL(web+"cekdata.php");
                client= (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setDoInput(true);
                //buat factor otentikasi
                // --- Http Basic Authentication
                String userkey=getResources().getString(R.string.userkey);
                String passkey=getResources().getString(R.string.passkey);
                String loginkey=userkey+":"+passkey;
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);
                client.setRequestProperty("Authorization", basicAuth);
                //---penulisan cara kirim json--------
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The method and headers are set before connect, since they cannot be changed once
                // connected.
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
            while((line=streamBuffered.readLine())!=null)
            {
            stringBuilder.append(line);
            }

            response=stringBuilder.toString();
            }
            catch (IOException e)
            {
                // Every IOException becomes the sentinel that onPostExecute checks first.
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

            if(response.equals("gagal"))
            {
                showalert("Gagal Negambil Data, Silahkan Ulangi Beberapa Saat Lagi.");
            }
            else
            {
                try
                {
                    jsonResponse = new JSONObject(response);
                    if(jsonResponse.getString("hasil").equals("berhasil"))
                    {
                        String nama = jsonResponse.getString("nama");
                        // The imei value is read only to make sure the key exists. A missing key
                        // throws and leads to the generic failure alert.
                        jsonResponse.getString("imei");
                        String hp = jsonResponse.getString("hp");
                        String email = jsonResponse.getString("email");
                        String status= jsonResponse.getString("status");
                        String kadaluarsa="";
                        // kadaluarsa is only required when the status is not blok. For example,
                        // {"hasil":"berhasil","status":"blok",...} without it succeeds, while an
                        // aktif reply without it falls into the catch.
                        if(status.equals("blok"))
                        {
                            kadaluarsa="";
                        }
                        else
                        {
                            kadaluarsa = jsonResponse.getString("kadaluarsa");
                        }
                        // As with imei, kota is read only so that a missing key fails the whole
                        // reply.
                        jsonResponse.getString("kota");
                        tnama.setText(nama);
                        thp.setText(hp);
                        temail.setText(email);
                        //coloring template
                        if(status.equals("kadaluarsa"))
                        {
                            tstatus.setText("Tidak Aktif Sejak "+kadaluarsa);
                            tstatus.setTextColor(Color.parseColor("#D20000"));
                        }
                        else if(status.equals("aktif"))
                        {
                            tstatus.setText("Aktif Hingga "+kadaluarsa);
                            tstatus.setTextColor(Color.parseColor("#ff33895c"));
                        }
                        else if(status.equals("trial"))
                        {
                            // The trial text does not use the kadaluarsa value, even though it was
                            // read above.
                            tstatus.setText("Aplikasi Belum Di Setujui");
                            tstatus.setTextColor(Color.parseColor("#AEAE00"));
                        }
                        else if(status.equals("blok"))
                        {
                            tstatus.setText("Diblokir Oleh Admin");
                            tstatus.setTextColor(Color.parseColor("#D20000"));
                        }
                        else
                        {
                            // An unrecognised status is shown verbatim, keeping the TextView's
                            // existing color.
                            tstatus.setText(status);
                        }

                    }
                    else
                    {
                        showalert("Gagal Negambil Data, Silahkan Ulangi Beberapa Saat Lagi.");
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    showalert("Gagal Negambil Data, Silahkan Ulangi Beberapa Saat Lagi.");
                }
            }


        }
    }

}
