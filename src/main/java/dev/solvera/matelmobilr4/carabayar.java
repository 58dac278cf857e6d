/*
 * Shows a fixed information screen titled "Customer Service". It inflates the carabayar layout and
 * fills one TextView with a welcome text, a contact number and bank details. instal must run
 * before the text is set, because it binds tinformasi. The number and account lines come from the
 * string resources hp, norek, namarek and bankrek.
 */
package dev.solvera.matelmobilr4;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class carabayar extends android.support.v4.app.Fragment {
    TextView tinformasi;
    String web;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carabayar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Customer Service");
        instal();
        JSONObject bp = new JSONObject();
        try {
            bp.put("act", "cs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text is built on each view creation. Editing any of the four string resources
        // changes both this screen and the customerservice text.
        tinformasi.setText("Selamat datang di MATEL MOBIL R4\n" +
                "Senang dapat bekerja sama dengan Anda.\n" +
                "\n\"Akurat, Cepat, Tepat\"\n" +
                "\nPromo terbatas, silahkan share ke rekan dan kolega anda\n" +
                "\nJika anda ingin konsultasi mengenai aplikasi kami, silahkan hubungi :\n" +
                "\n\nHP Atau Wa: "+getResources().getString(R.string.hp)+"\n" +
                "\njika merasa cocok dan terbantu dengan aplikasi MATEL MOBIL R4 bisa di lanjutkan untuk berlangganan Hanya Rp.80.000 untuk masa aktif 1 Bulan, Silahkan Transfer di no. rekening di bawah ini :" +
                "\n\n\nNOMOR REKENING :" +
                "\n\nNO. Rek : "+getResources().getString(R.string.norek)+"" +
                "\n\nAtas Nama : "+getResources().getString(R.string.namarek)+"\n\n"+ getResources().getString(R.string.bankrek));
    }

    /**
     * Looks up the TextView through the activity and reads the website string into web.
     */
    public void instal(){
        tinformasi = (TextView)getActivity().findViewById(R.id.textView1139);
        web=getResources().getString(R.string.website);
    }
}
