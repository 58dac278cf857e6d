/*
 * Shows the same kind of fixed screen as carabayar, but with the customerservice layout and the
 * title "Cara Pembayaran". Its welcome text, contact number and bank details fill one TextView
 * that instal binds before the text is set.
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

public class customerservice extends android.support.v4.app.Fragment {
    TextView tinformasi;
    String web;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customerservice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Cara Pembayaran");
        instal();
        JSONObject bp = new JSONObject();
        try {
            bp.put("act", "cs");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shorter than the carabayar text, since it drops the promo line, but it reads the same
        // four string resources.
        tinformasi.setText("Selamat datang di MATEL MOBIL R4, Senang dapat bekerja sama dengan Anda.\n" +
                "\"Akurat, Cepat, Tepat\"\n" +
                "\nJika anda ingin konsultasi mengenai aplikasi kami, silahkan hubungi :\n" +
                "\n\nHP Atau Wa: "+getResources().getString(R.string.hp)+"\n" +
                "\njika merasa cocok dan terbantu dengan aplikasi MATEL MOBIL R4 bisa di lanjutkan untuk berlangganan Hanya Rp.80.000 untuk masa aktif 1 Bulan, Silahkan Transfer di no. rekening di bawah ini :" +
                "\n\n\nNOMOR REKENING :" +
                "\n\nNO. Rek : "+getResources().getString(R.string.norek)+"" +
                "\n\nAtas Nama : "+getResources().getString(R.string.namarek)+"\n\n"+getResources().getString(R.string.bankrek));
    }

    /**
     * Binds textView39 through the activity and reads the website string into web.
     */
    public void instal(){
        tinformasi = (TextView)getActivity().findViewById(R.id.textView39);
        web=getResources().getString(R.string.website);
    }
}
