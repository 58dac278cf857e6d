/*
 * Runs a screen that checks a server for a newer vehicle data file and, when one exists, downloads
 * it, installs it as the app's database and then merges locally held records back in. A button
 * press posts a JSON check request from ambildata; its onPostExecute starts DownloadFile, whose
 * onPostExecute starts importdata, whose onPostExecute starts datatambahan, so each stage begins
 * only after the previous one finished. The stages share the fragment's fields: filebaru and
 * versibaru are set from the server reply and read during import, save holds the "regid"
 * preferences, and dataSource stays open across stages. The sync button is disabled for the
 * request and re-enabled on most outcomes and after the final merge.
 */
package dev.solvera.matelmobilr4;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class sinkrondata extends Fragment {
    Button tsinkron;
    /**
     * Data version read from the "versidata" preference (default "0") and sent with each check; it
     * is replaced only after an import succeeds.
     */
    String versidata;
    TextView keterangan;
    /**
     * Both stay null until a "berhasil" reply fills them; importdata reads filebaru to find the
     * zip and versibaru to store the new version.
     */
    String versibaru = null;
    String filebaru = null;
    importdata importdatas;
    String version;
    String versisubdata;
    String folderapp;
    TextView tjumlahdata;
    String tjumlahisi;
    String web;
    String imei;
    SharedPreferences.Editor editdata;
    /**
     * Mirrors the "izin" preference: loaded in instal and overwritten from the "status" field of
     * several server replies.
     */
    String izin;
    /**
     * Preferences file "regid", opened in instal; every write in this class goes through editdata
     * and commit.
     */
    SharedPreferences save;
    /**
     * Opened in datatambahan.onPreExecute and closed in its onPostExecute, so it is only usable
     * during the merge stage.
     */
    private DBDataSource2 dataSource2;

    /**
     * Opened once in instal and kept open; importdata closes it while the database file is
     * replaced and reopens it afterwards.
     */
    private DBDataSource dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sinkron, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // instal must run before the click listener is set, because the request built in onClick
        // reads imei, versidata, versisubdata and version that instal fills.
        super.onActivityCreated(savedInstanceState);
        // set title dari fragment
        getActivity().setTitle("Sinkron Data");
        //ambil informasi aplikasi saat ini
        instal();

        // keterangan sinkron data
        keterangan=(TextView)getActivity().findViewById(R.id.textView3);
        // Views are looked up through the activity, which works here because onActivityCreated
        // runs after onCreateView has inflated the layout.
        keterangan.setText("");
        tsinkron = (Button) getActivity().findViewById(R.id.button4);
        // seteling tombol sinkron
        tsinkron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // masukan data pengecekan data ke json
                JSONObject datalog = new JSONObject();
                // If any put fails the error is only printed and the partly filled object is still
                // sent to the server.
                try {
                    datalog.put("act", "cekdata");
                    datalog.put("imei", imei);
                    datalog.put("data",versidata);
                    datalog.put("subdata",versisubdata);
                    datalog.put("versiapp",version);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //class untuk ambil data dari server
                ambildata cekupdate = new ambildata();
                // Sends the serialized JSON string as the single parameter, which ambildata reads
                // as json[0].
                cekupdate.execute(datalog.toString());
            }
        });
    }



    /**
     * Loads preferences, app version, device id and resource strings into fields, opens dataSource
     * and shows the current record count.
     */
    public void instal(){

        // kelas untuk sp
        save = getActivity().getSharedPreferences("regid", Context.MODE_PRIVATE);
        // ambil izin login
        izin = save.getString("izin","unreg");

        // info versi install
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName of the running package is sent as "versiapp" so the server can decide on the
        // "perluupdate" reply.
        version = pInfo.versionName;

        //ambil versi data
        versidata = save.getString("versidata", "0");
        versisubdata = save.getString("versisubdata","0");

        web = getResources().getString(R.string.website);
        TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent as "imei" and checked by the server; a mismatch comes back as
        // "salahimei".
        imei = mngr.getDeviceId().toString();
        folderapp = getResources().getString(R.string.myfolder);

        dataSource = new DBDataSource(getActivity());
        try {
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tjumlahisi = dataSource.cekisimobil();
        tjumlahdata=(TextView)getActivity().findViewById(R.id.textView5);
        String jumlahisi=dataSource.cekisimobil();
        // Shown count is the stored count minus the fixed offset 101705; for example a count of
        // "101805" shows 100 units.
        int jumlahisikurang=Integer.parseInt(jumlahisi)-101705;
        // The raw string is tested, not the subtracted value, so an empty table shows 0 instead of
        // -101705.
        if (jumlahisi.equals("0")){
            tjumlahdata.setText("Jumlah Data Saat ini : 0");
        }
        else
        {
            tjumlahdata.setText("Jumlah Data Saat Ini : \n"+jumlahisikurang+" Unit");
        }

    }

    /**
     * Shows a simple dialog with the given text and a single "Tutup" button that cancels it; used
     * for server messages and raw replies.
     */
    public void showalert (String isi){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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

    /**
     * Posts the check request to the server on a background thread and, on the UI thread, acts on
     * the "hasil" field of the JSON reply.
     */
    private class ambildata extends AsyncTask<String, Void, Void> {
        HttpURLConnection client;
        ProgressDialog progres;
        String response;
        JSONObject jsonResponse=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button here keeps a second request from starting while this chain of
            // tasks is running.
            tsinkron.setEnabled(false);
            keterangan.setText("Cek Data Mobil Saat Ini...");
        }
        @Override
        protected Void doInBackground(String... json) {
            String jsonkir=json[0];
            try {
                //ambil url
                URL url = new URL(web+"datamobil2.php");
                //buat kelass httpurl
                client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setDoInput(true);
                //variable basi auth
                final String userkey = getResources().getString(R.string.userkey);
                final String passkey = getResources().getString(R.string.passkey);
                String loginkey = userkey+":"+passkey;
                // Basic auth header built from two string resources; NO_WRAP keeps the Base64 text
                // free of line breaks, which a header value must not contain.
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(),Base64.NO_WRAP);
                client.setRequestProperty("Authorization", basicAuth);
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                //pilih metode
                client.setRequestMethod("POST");
                client.connect();

                // Send User Data to server side with outputstream and json
                OutputStreamWriter outputStream = new OutputStreamWriter(client.getOutputStream());
                // The body is written with the platform default charset even though the header
                // declares UTF-8.
                outputStream.write(jsonkir);
                outputStream.flush();
                outputStream.close();
                // Get Response From Server
                InputStream inputStream = client.getInputStream();
                BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before it is parsed as JSON.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                response=result.toString();

            } catch (IOException e) {
                // Every IOException is reduced to the sentinel "gagal", which onPostExecute tests
                // before trying to parse JSON.
                response="gagal";
            }
            finally {
                client.disconnect();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground; the sentinel check must come first
            // because "gagal" is not valid JSON.
            if (response.equals("gagal")){
                tsinkron.setEnabled(true);
                Toast.makeText(getActivity(),"Gagal Konek Ke Server",Toast.LENGTH_LONG).show();
            }
            else
            {
                try {
                    //ambil json
                    jsonResponse = new JSONObject(response);
                    // "hasil" picks the branch: "berhasil", "salahimei", "belumada",
                    // "perluupdate", "kadaluarsa", or anything else shown as raw text.
                    String hasil=jsonResponse.getString("hasil");
                    if (hasil.equals("berhasil")){

                        try {
                            // The permission status is saved before the download starts, so it
                            // persists even if a later stage fails.
                            izin =jsonResponse.getString("status");
                            editdata = save.edit();
                            editdata.putString("izin", izin);
                            editdata.commit();
                            String namafile =jsonResponse.getString("file");
                            String update =jsonResponse.getString("versi");
                            // Only the pending version is kept here; versidata itself changes in
                            // importdata once the database has been replaced.
                            versibaru=update;
                            filebaru=namafile;
                            // Prepare your storage and url
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            File folder = new File(extStorageDirectory, folderapp);
                            // Creates the app folder on external storage so the download has
                            // somewhere to write; DownloadFile repeats the same check.
                            if (!folder.exists()) {
                                folder.mkdir();
                            }

                            // download the file sekarnag
                            final DownloadFile downloadTask = new DownloadFile(getActivity());
                            // The second parameter names the local file; DownloadFile rejects it
                            // if it resolves outside the app folder.
                            downloadTask.execute("http://files.example/data/" + namafile, namafile);
                        } catch (JSONException e) {
                            // A reply with "hasil" but missing "status", "file" or "versi" lands
                            // here and the raw reply is shown.
                            e.printStackTrace();
                            tsinkron.setEnabled(true);
                            showalert(response);
                        }


                    }
                    else if (hasil.equals("salahimei")){
                        tsinkron.setEnabled(true);
                        // The status value picks the message: "blok" and "belumreg" have their own
                        // texts, any other value gets the confirmation message.
                        String status=jsonResponse.getString("status");
                        izin=status;
                        if (status.equals("blok")){
                            showalert("Anda Tidak Di Izinkan Untuk Menggunakan Aplikasi Ini");
                        }
                        else if (status.equals("belumreg")){
                            showalert("Anda Belum Mendaftarkan HP Ini");
                        }
                        else
                        {
                            showalert("HP Ini Belum DI Konfirmasi Oleh Administrator");
                        }
                        // The status is stored in preferences as well as in izin so it survives a
                        // restart.
                        editdata = save.edit();
                        editdata.putString("izin", status);
                        editdata.commit();
                    }
                    else if (hasil.equals("belumada")){
                        tsinkron.setEnabled(true);
                        keterangan.setText("Maaf, Belum Ada Data Terbaru");
                    }
                    else if (hasil.equals("perluupdate")){
                        showalert("Silahkan Hubungi Administrator Untuk Mendapatkan Aplikasi Terbaru");
                    }
                    else if (hasil.equals("kadaluarsa")){
                        tsinkron.setEnabled(true);
                        showalert("Maaf, Anda belum Melakukan Pembayaran");
                        editdata = save.edit();
                        editdata.putString("izin", jsonResponse.getString("status"));
                        editdata.commit();
                        // Unlike the other branches, the preference is written before the field is
                        // updated; both read the same "status" value.
                        izin=jsonResponse.getString("status");
                    }
                    else
                    {
                        tsinkron.setEnabled(true);
                        showalert(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tsinkron.setEnabled(true);
                    showalert(response);
                }


            }


        }
    }

    //class download file
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        private static final int  MEGABYTE = 1024 * 1024;
        /**
         * Content length from the response header; HttpURLConnection gives -1 when the length is
         * unknown, which disables progress updates.
         */
        int fileLength;
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        String namafile;
        long startTime;
        long elapsedTime=0;
        public DownloadFile(Context context) {
            this.context = context;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during the download even if the screen
            // turns off; onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            //set message
            keterangan.setText("Download Data File...");
            keterangan.setText("%1d Kb / %2d Kb");
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                namafile=sUrl[1];
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // Read before the body is streamed so onProgressUpdate can show the total size.
                fileLength = connection.getContentLength();
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, folderapp);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                File file = new File(folder, namafile);
                String folderPath = folder.getCanonicalPath() + File.separator;
                // Comparing canonical paths rejects names such as "../x" that would resolve
                // outside the app folder; the returned text counts as a failure.
                if (!file.getCanonicalPath().startsWith(folderPath)) {
                    return "Invalid file name: " + namafile;
                }

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file);

                // Copies in 4096-byte chunks; count can be less than the buffer size, so only
                // count bytes are written.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total / 1000));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or storage error, is turned into its
                // text so the caller sees a non-null result.
                return e.toString();
            } finally {
                // Streams and the connection are closed on every path, including early returns and
                // errors.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Uses the same 1000-byte unit as the progress value; a 2500000-byte file shows "...kb
            // Dari 2500kb".
            int kbfile=fileLength/1000;
            keterangan.setText(progress[0]+"kb Dari "+kbfile+"kb");


        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute on both success and failure.
            mWakeLock.release();
           if (result!=null){
               keterangan.setText("Gagal Mendownload File. Silahkan Hubungi Customer Service");
               tsinkron.setEnabled(true);
           }
            else
           {
               // import update data ke database
                    importdatas = new importdata();
                    // Import starts only when the download returned null, so importdata can expect
                    // the zip named filebaru to exist.
                    importdatas.execute();
           }
        }
    }

    //untuk class untuk ngambil data dari zip dan menjadikan db
    private class importdata extends AsyncTask<String, Integer, Void> {
        InputStream isr = null;
        String filename;
        JSONObject jsonResponse=null;
         String hasil;
        private PowerManager.WakeLock mWakeLock;
        StringBuilder sb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // Held for the unzip and copy; onPostExecute releases it on success and failure.
            mWakeLock.acquire();
            //set message
            keterangan.setText("Memasukan Data Baru...");

        }

        @Override
        protected Void doInBackground(String... json) {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            // Unzips the zip named filebaru from the app folder into that same folder.
            FileHelper.unzip(extStorageDirectory+"/"+folderapp+"/"+filebaru,extStorageDirectory+"/"+folderapp);
            File filezipbaru = new File(extStorageDirectory+"/"+folderapp+"/"+filebaru);
            filezipbaru.delete();
            // The database file is expected to carry the zip's name minus ".zip"; for "data5.zip"
            // it is "data5". replace removes every ".zip" occurrence, not only the suffix.
            String namafilebaru=filebaru.replace(".zip","");
            try {
                // The open database is closed before its file is overwritten and reopened
                // afterwards, so later dataSource calls see the new content.
                dataSource.close();
                importDatabase(extStorageDirectory+"/"+folderapp+"/"+namafilebaru);
                File filedbbaru = new File(extStorageDirectory+"/"+folderapp+"/"+namafilebaru);
                filedbbaru.delete();
                try {
                    dataSource.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Log.e("hasil copy ","sudah terkopi");
            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException during the copy sets hasil, which onPostExecute uses as the
                // failure flag.
                hasil = "gagal";
                try {
                    // The database is reopened on failure too, so dataSource stays usable for a
                    // later attempt.
                    dataSource.open();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mWakeLock.release();
            if (hasil != null) {
                keterangan.setText("Gagal Memasukan Data Baru. Silahkan Hubungi Customer Service");
                tsinkron.setEnabled(true);
                return;
            }
            // The new version is stored only after a successful copy, so after a failure the next
            // check sends the old version again.
            editdata = save.edit();
            editdata.putString("versidata", versibaru);
            versidata=versibaru;
            editdata.commit();
            // Recounts from the new database file; the same offset and "0" check as in instal
            // apply.
            String jumlahisi=dataSource.cekisimobil();
            int jumlahisikurang=Integer.parseInt(jumlahisi)-101705;
            if (jumlahisi.equals("0")){
                tjumlahdata.setText("Data Belum Di Masukan");
            }
            else
            {
                tjumlahdata.setText("Data : \n"+jumlahisikurang+" Unit");
            }
            // Starts the merge of locally held records into the freshly imported database.
            datatambahan tambahan=new datatambahan();
            tambahan.execute();
        }
    }

    /**
     * Overwrites the app's "datamatel.db" file byte for byte with the given file; any read or
     * write error is passed to the caller.
     */
    private void importDatabase(String inputFileName) throws IOException {

        String  outFileName="";
        // Open your local db as the input stream
        InputStream mInput = new FileInputStream(inputFileName);
        // Path to the just created empty db

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            outFileName = getActivity().getApplicationInfo().dataDir + "/databases/" + "datamatel.db";
        } else {
            outFileName = "/data/data/" + "org.example.appdata" + "/databases/" + "datamatel.db";
        }

         OutputStream mOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of file, which ends the loop; a 0-byte read would also end it.
        while ((mLength = mInput.read(mBuffer))>0)   {
            mOutput.write(mBuffer, 0, mLength);
        }

        // Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();

    }


    /**
     * untyk melakukan sinkron data dari dse ke data mobil
     */
    private class datatambahan extends AsyncTask<String, Integer, Void> {
        long startTime;
        long elapsedTime=0;
        int berhasil,gagal;
        String filename,hasil;
        int jumlahdata;
        InputStream isr = null;
        StringBuilder sb;
        private PowerManager.WakeLock mWakeLock;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // dataSource2 is opened here on the UI thread before doInBackground reads from it.
            dataSource2=new DBDataSource2(getActivity());
            try {
                dataSource2.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            filename =getResources().getString(R.string.filenamekendaraan);
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            keterangan.setText("Memasukan Data Yang Telah Anda Input");
            berhasil=0;
            gagal=0;
        }

        @Override
        protected Void doInBackground(String... json) {
            //buat temp mobil dse
            ArrayList<daftar> daftars = dataSource2.ambilsemuamobil();
            jumlahdata=daftars.size();
            for (int i=0;i<daftars.size();i++){
                //cek mobil sudah ada apa belum
                String cekdata=dataSource.cekMobil(daftars.get(i).getNopol());
               if (cekdata.equals("1")){
                   //ubah data yang sudah ada apapun isinya
                   dataSource.ubahmobil(daftars.get(i).getNama(),daftars.get(i).getNopol(),daftars.get(i).getJenisunit(),daftars.get(i).getNomes(),daftars.get(i).getNorang(),daftars.get(i).getOvd(),daftars.get(i).getSaldo(),daftars.get(i).getNofin());
               }
                else
               {
                   //masukan ke database
                   dataSource.createMobil(daftars.get(i).getNama(),daftars.get(i).getNopol(),daftars.get(i).getJenisunit(),daftars.get(i).getNomes(),daftars.get(i).getNorang(),daftars.get(i).getOvd(),daftars.get(i).getSaldo(),daftars.get(i).getNofin());

               }
                // Reports the zero-based index, so with 3 records the text shows 0, 1 and 2 "dari
                // 3".
                publishProgress(i);
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            keterangan.setText("Memasukan "+progress[0]+" dari "+jumlahdata);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Last stage of the chain, so the button is re-enabled and the wake lock released
            // here.
            tsinkron.setEnabled(true);
            mWakeLock.release();
            keterangan.setText("");
            // Closes the connection opened in onPreExecute; a new one is opened on the next merge.
            dataSource2.close();
            keterangan.setText("Data Telah Di Masukan");
        }
    }
}
