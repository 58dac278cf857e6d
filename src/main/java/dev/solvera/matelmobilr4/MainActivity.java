/*
 * Hosts the app's main screen: a full-screen activity with a navigation drawer whose items swap
 * fragments into one content frame, plus a status check against a web service at startup. onCreate
 * picks the first fragment from the local vehicle table, then posts the device IMEI to
 * cekizin.php. The result from cekizin decides whether the device is sent back to login, shown an
 * expiry notice, or passed on to ambildata. ambildata posts the stored data versions to
 * datamobil2.php and may prompt a sync or an app update. The menuItemId field, shared by the
 * selection handlers, records the screen currently shown.
 */
package dev.solvera.matelmobilr4;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String MENU_ITEM = "menu_item";
    /**
     * Id of the last menu or drawer item shown; onNavigationItemSelected compares against it to
     * avoid reloading the screen already on display.
     */
    private int menuItemId;
    DrawerLayout drawer;
    NavigationView navigationView;
    SharedPreferences save;
    SharedPreferences.Editor editdata;
    private DBDataSource dataSource;
    /**
     * Shared between onCreate and the two request tasks: imei goes in each request body, versidata
     * and versisubdata are the stored version numbers (default "0"), web is the base URL set in
     * cekizin.onPreExecute, and izin mirrors the last status saved to preferences.
     */
    String imei,versisubdata,versidata,web,izin;
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The preferences file "regid" holds the version numbers read here and the "izin" status
        // that cekizin writes and logout clears.
        save = getSharedPreferences("regid", Context.MODE_PRIVATE);
        versidata = save.getString("versidata", "0");
        versisubdata = save.getString("versisubdata", "0");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.namarek, R.string.filenamekendaraan);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A first fragment is committed before the database is opened; the branch below then
        // replaces it, so the screen ends up as either the sync screen or this same one.
        displaySelectedScreen(R.id.menulacak1);
        navigationView.setCheckedItem(R.id.menulacak1);
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The IMEI identifies this handset to the server in both the cekizin and ambildata
        // requests.
        imei=mngr.getDeviceId().toString();
        dataSource = new DBDataSource(this);
        try {
            // An SQLException on open is only printed, and execution still continues to the query
            // below.
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // with no stored vehicles, open the sync screen first
        if (dataSource.cekisimobil().equals("0")){
            displaySelectedScreen(R.id.menuupdate);
            navigationView.setCheckedItem(R.id.menuupdate);
        }
        else {
            displaySelectedScreen(R.id.menulacak1);
            navigationView.setCheckedItem(R.id.menulacak1);
        }
        // Only act and imei are sent for the status check; the version fields are added later, in
        // cekizin.onPostExecute, for the data check.
        JSONObject datalog = new JSONObject();
        try {
            datalog.put("act", "cekdata");
            datalog.put("imei",imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cekizin must run before ambildata because its onPreExecute sets web, the base URL that
        // ambildata also uses.
        cekizin ambil = new cekizin();
            ambil.execute(datalog.toString());
    }

@Override
public void onBackPressed() {
    // Back first closes an open drawer; only with the drawer closed does the activity handle back
    // normally.
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
    } else {
        super.onBackPressed();
    }
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Recording the id here means a later drawer tap with the same id counts as the current
        // screen and only closes the drawer.
        menuItemId = id;
        Fragment fragment;
        switch (id) {
            case R.id.action_carabayar:
                fragment = new customerservice();
                break;

            case R.id.action_cs:
                fragment = new carabayar();
                break;

            // Any other action-bar id falls back to the demo2 fragment.
            default:fragment = new demo2();
        }
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private void displaySelectedScreen(int itemID) {
        // menuItemId is updated before the logout branch too, so it holds the last requested item
        // even when the activity is finishing.
        menuItemId = itemID;
        Fragment fragment;
        if (itemID ==R.id.menukeluar){
            // logout: clear the stored permission and go back to login
            editdata = save.edit();
            // commit writes synchronously, so the cleared status is on disk before login starts.
            editdata.putString("izin", null);
            editdata.commit();
            Intent i = new Intent(MainActivity.this,login.class);
            startActivity(i);
            finish();
        }
        else {
            switch (itemID) {
                case R.id.menulacak1:
                    fragment = new demo2();
                    break;
                case R.id.menulacak2:
                    fragment = new bynomesrang();
                    break;
                case R.id.menutambah:
                    fragment = new addunit();
                    break;

                case R.id.menuupdate:
                    fragment = new sinkrondata();
                    break;
                case R.id.menufinance:
                    fragment = new daftarfinance();
                    break;

                // Ids without a case here open the profile fragment.
                default:
                    fragment = new profile();
            }

            FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Every screen goes into the same content_frame and replaces the fragment already
            // there. No back-stack entry is added, so back leaves the activity rather than
            // returning to the previous screen.
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean returns = false;
        // Tapping the item already shown only closes the drawer and returns false, so the
        // selection highlight stays as it is.
        if (menuItemId == item.getItemId()) {
            drawer.closeDrawer(navigationView);
        }else if (item.getItemId()==R.id.menulacak11){
            Intent i = new Intent(MainActivity.this,demo2mode2.class);
            startActivity(i);
        }else{
            returns = true;
            displaySelectedScreen(item.getItemId());
            // Hides the soft keyboard attached to the drawer's window before the new screen shows.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
            item.setChecked(true);
        }
        return returns;
    }
    /**
     * Posts the IMEI and the stored data and sub-data versions to datamobil2.php, then reports
     * whether new data or a newer app exists. It is only started from cekizin.onPostExecute.
     */
    private class ambildata extends AsyncTask<String, Void, Void> {
        HttpURLConnection client;
        String response;
        JSONObject jsonResponse = null;

        ProgressDialog progres;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... json) {

            String jsonkir = json[0];
            try {
                // web must already hold the base URL; cekizin.onPreExecute sets it.
                URL url = new URL(web + "datamobil2.php");
                client = (HttpURLConnection) url.openConnection();
                //set property
                client.setDoOutput(true);
                client.setDoInput(true);
                //set AUTH
                String userkey = getResources().getString(R.string.userkey);
                String passkey = getResources().getString(R.string.passkey);
                String loginkey = userkey + ":" + passkey;
                // The Basic credentials are userkey:passkey from string resources, Base64-encoded
                // without line breaks so the header stays on one line.
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);
                client.setRequestProperty("Authorization", basicAuth);
                //send data
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                client.setRequestMethod("POST");
                client.connect();

                // The body is written after connect and the response is read line by line. Line
                // breaks are dropped, which still leaves parseable JSON.
                OutputStreamWriter writer = new OutputStreamWriter(client.getOutputStream());
                writer.write(jsonkir);
                writer.flush();
                writer.close();
                InputStream input = client.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                response = result.toString();

            } catch (IOException e) {
                // Any I/O failure is flagged with the sentinel "gagal", which onPostExecute checks
                // before parsing.
                response = "gagal";
            } finally {
                client.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // A "berhasil" result only offers a dismissable hint to sync. "perluupdate" shows the
            // blocking dialog whose only button leads to login. Other results show nothing.
            if (!response.equals("gagal")) {
                try {
                    jsonResponse = new JSONObject(response);
                    String hasil = jsonResponse.getString("hasil");
                    if (hasil.equals("berhasil")) {
                        showalert2("Data Baru Tersedia, Silahkan Lakukan Sinkron Data");
                    } else if (hasil.equals("salahimei")) {
                        // nothing to show for this result
                    } else if (hasil.equals("belumada")) {
                        // nothing to show for this result
                    } else if (hasil.equals("perluupdate")) {
                        showalert("Silahkan Hubungi Administrator Untuk Mendapatkan Aplikasi Terbaru");
                    } else if (hasil.equals("kadaluarsa")) {
                        // nothing to show for this result
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Asks cekizin.php for this device's status, then stores that status and acts on it.
     */
    private class cekizin extends AsyncTask<String, Void, Void> {
        HttpURLConnection client;
        String response;
        JSONObject jsonResponse = null;

        ProgressDialog progres;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before doInBackground, so web is set before this
            // request and the later ambildata request build their URLs.
            web = getResources().getString(R.string.website);

        }

        @Override
        protected Void doInBackground(String... json) {
            String jsonkir = json[0];
            try {
                URL url = new URL(web + "cekizin.php");
                client = (HttpURLConnection) url.openConnection();
                //set property
                client.setDoOutput(true);
                client.setDoInput(true);
                //set AUTH
                String userkey = getResources().getString(R.string.userkey);
                String passkey = getResources().getString(R.string.passkey);
                String loginkey = userkey + ":" + passkey;
                String basicAuth = "Basic " + Base64.encodeToString(loginkey.getBytes(), Base64.NO_WRAP);
                client.setRequestProperty("Authorization", basicAuth);
                //send data
                client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                client.setRequestMethod("POST");
                client.connect();

                OutputStreamWriter writer = new OutputStreamWriter(client.getOutputStream());
                writer.write(jsonkir);
                writer.flush();
                writer.close();
                InputStream input = client.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                response = result.toString();

            } catch (IOException e) {
                // A failure is flagged with the same "gagal" sentinel as in ambildata.
                response = "gagal";
            } finally {
                client.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
                try {
                    // The "gagal" sentinel is not JSON, so a failed request throws here and is
                    // only printed; in that case no status is stored.
                    jsonResponse = new JSONObject(response);
                    String hasil = jsonResponse.getString("hasil");
                    // Only a "berhasil" result carries a status. "aktif" and "trial" both start
                    // the data check, "blok" goes straight to login, and "kadaluarsa" shows the
                    // expiry date in the login-only dialog.
                    if (hasil.equals("berhasil")){
                        String status = jsonResponse.getString("status");
                        if (status.equals("aktif")){
                            JSONObject datalog = new JSONObject();
                            try {
                                datalog.put("act", "cekdata");
                                datalog.put("imei",imei);
                                datalog.put("data", versidata);
                                datalog.put("subdata", versisubdata);
                                // versiapp is always sent as the number 100.
                                datalog.put("versiapp", 100);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ambildata cekupdate = new ambildata();
                            cekupdate.execute(datalog.toString());
                        }else if (status.equals("blok")){
                            Intent i = new Intent(MainActivity.this,login.class);
                            startActivity(i);
                            finish();
                        }else if (status.equals("trial")){
                            JSONObject datalog = new JSONObject();
                            try {
                                datalog.put("act", "cekdata");
                                datalog.put("imei",imei);
                                datalog.put("data", versidata);
                                datalog.put("subdata", versisubdata);
                                datalog.put("versiapp", 100);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ambildata cekupdate = new ambildata();
                            cekupdate.execute(datalog.toString());
                        }else if (status.equals("kadaluarsa")){
                            String kadaluarsa = jsonResponse.getString("kadaluarsa");
                            showalert("Maaf, Anda belum Melakukan pembayaran Dan Sudah Tidak Aktif Sejak "+ kadaluarsa);
                        }

                        // The status is saved whatever its value, including "blok" after finish
                        // has been called. An unlisted status is also stored, with no other
                        // action.
                        editdata = save.edit();
                        editdata.putString("izin", status);
                        editdata.commit();
                        izin = status;
                    }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

    /**
     * Non-cancelable dialog: back cannot dismiss it. Its only button opens login and finishes this
     * activity, so that is the only way out.
     */
    public void showalert(String isi){
        AlertDialog.Builder pesan = new AlertDialog.Builder(MainActivity.this);
        pesan.setTitle("Matel Mobil R4");
        pesan.setMessage(isi);
        pesan.setCancelable(false);
        pesan.setNegativeButton("Login Ulang",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MainActivity.this,login.class);
                startActivity(i);
                finish();
            }
        });
        pesan.show();
    }

    /**
     * Dismissable notice; its button does nothing beyond closing the dialog.
     */
    public void showalert2(String isi){
        AlertDialog.Builder pesan = new AlertDialog.Builder(MainActivity.this);
        pesan.setTitle("Matel Mobil R4");
        pesan.setMessage(isi);
        pesan.setNegativeButton("Tutup",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        pesan.show();
    }

}
