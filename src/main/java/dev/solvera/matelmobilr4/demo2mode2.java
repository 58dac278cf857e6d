/*
 * Full-screen activity that searches stored vehicles by plate number as the user types on an
 * in-app keyboard. Each edit starts a caridata task that queries DBDataSource off the main thread
 * and builds a MyAdapter in shared fields. The adapter reaches the list only if the search box
 * still holds the text that was searched. Tapping a row opens hasil with the unit's eight fields.
 * Back first hides the custom keyboard, then returns to MainActivity.
 */
package dev.solvera.matelmobilr4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

public class demo2mode2 extends Activity {
    ListView list;
    EditText cari;
    TextView emptyView;
    private DBDataSource dataSource;
    private MyAdapter adapter1;
    private ArrayList<daftar> data;
    EditText currentEditText = null;
    MyKeyBoardView keyboardView;
    String folderapp;
    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Replaces the activity_main content set just above, so every lookup below resolves
        // against the mode2 layout.
        setContentView(R.layout.mode2);
        folderapp = getResources().getString(R.string.myfolder);
        filename = getResources().getString(R.string.filenamekendaraan);

        list = (ListView) findViewById(R.id.listView);
        dataSource = new DBDataSource(this);
        try {
            // A failed open is only printed; searches still go to this source afterwards.
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cari = (EditText) findViewById(R.id.editText);
        cari.setCursorVisible(false);

        cari.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets the message before each change so a not-found line from an earlier search
                // does not linger; emptyView is assigned below, before any text can change.
                emptyView.setText("Ketik Nopol Yang Ingin Anda Cari");
            }

            public void afterTextChanged(Editable s) {
                // No search for empty text; a null adapter empties the list, so emptyView shows
                // the prompt.
                if (s.toString().equals("")) {
                    adapter1 = null;
                    list.setAdapter(adapter1);
                } else {
                    // A task per edit, e.g. typing B12 queues B, B1 and B12; the default serial
                    // executor runs them in that order.
                    caridata a = new caridata();
                    a.execute(s.toString());
                }
            }
        });
        // Without a key listener the box accepts no key input; its text comes from the custom
        // keyboard attached on tap or from setText.
        cari.setKeyListener(null);
        keyboardView = (MyKeyBoardView) findViewById(R.id.customkeyboard);
        final  KeyboardUtil keyboardUtil = new KeyboardUtil(this, keyboardView, false);
        cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(cari);
            }
        });

        emptyView = (TextView) findViewById(R.id.textView);
        emptyView.setText("Ketik Nopol Yang Ingin Anda Cari");
        list.setEmptyView(emptyView);

        this.findViewById(R.id.button2nop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the watcher, so the list is cleared as well.
                cari.setText("");
            }
        });
        // The add-unit button in the shared layout is hidden, so this screen only searches.
        this.findViewById(R.id.buttonnop).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()

    {
        // If the layout has no keyboard view, back goes straight to MainActivity.
        if(keyboardView==null)
        {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        else
        {
            int visibility = keyboardView.getVisibility();
            switch(visibility)
            {
                // Only a fully visible keyboard is hidden; INVISIBLE and GONE both fall to the
                // default branch, which starts MainActivity and finishes this activity.
                case View.VISIBLE:
                    keyboardView.setVisibility(View.GONE);
                    break;
                default:
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                    break;
            }
        }
    }


    /**
     * Pre and post steps run on the main thread and the query on a worker thread; the result is
     * passed back through the activity's data and adapter1 fields.
     */
    private class caridata extends AsyncTask<String, Void, Void> {
        String katacari;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyView.setText("Sedang Mencari..");
        }

        @Override
        protected Void doInBackground(String... carinopol) {
            katacari = carinopol[0];
            data = dataSource.carimobil(katacari);
            // The outer activity is the context because this task is an inner class, not a Context
            // itself.
            adapter1 = new MyAdapter(demo2mode2.this, data);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A result for text that has since been changed or cleared is dropped.
            if (!katacari.equals(cari.getText().toString())) {
                return;
            }
            // Shown only when no row matched, e.g. "Tidak Ada Nopol Dengan B12 Di Temukan" for
            // B12; matching rows hide it.
            emptyView.setText("Tidak Ada Nopol Dengan " + katacari + " Di Temukan");
            list.setAdapter(adapter1);


        }
    }

    /**
     * Exposes the result list by index; getFilter returns null, and getItem and getItemId both
     * return the position.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<daftar> mOriginalValues; // Original Values
        private ArrayList<daftar> mDisplayedValues;

        public MyAdapter(Context context,
                         ArrayList<daftar> mProductArrayList) {
            // One list serves as both original and displayed values, so rows appear in query
            // order.
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Filter getFilter() {
            return null;
        }

        private class ViewHolder {
            TextView  nopol;
            TextView jenis, finance;
            Button thapus;
            RelativeLayout llContainer;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;
            // Rows are recycled; inflation and view lookup happen only for a new row, whose views
            // are then kept in its tag.
            if (convertView == null) {

                holder = new ViewHolder();


                convertView = inflater.inflate(R.layout.listdata2, null);
                holder.llContainer = (RelativeLayout) convertView.findViewById(R.id.listtemplate);
                holder.nopol = (TextView) convertView.findViewById(R.id.textView40);
                holder.jenis = (TextView) convertView.findViewById(R.id.textView54);
                holder.finance = (TextView) convertView.findViewById(R.id.textView41);
                holder.thapus = (Button) convertView.findViewById(R.id.button11);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Plate in bold black, unit type in red and finance number in blue, separated by " - "
            // and ending with a dot.
            String nop = "<font color='black'>" + "<b>" + mDisplayedValues.get(position).getNopol() + "</b>" + "</font>" + " - " + "<font color='red'>" + mDisplayedValues.get(position).getJenisunit() + "</font>" + " - " + "<font color='blue'>" + mDisplayedValues.get(position).getNofin() + "</font>.";

            // From API 24 the mode flag is required by the non-deprecated call; earlier versions
            // take the plain form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.nopol.setText(Html.fromHtml(nop,Html.FROM_HTML_MODE_LEGACY));
            }  else {
                holder.nopol.setText(Html.fromHtml(nop));
            }


            // Rebinding on every getView keeps a recycled row's click tied to its current
            // position.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasil gets each field as a string under the keys below.
                    Intent a = new Intent(demo2mode2.this, hasil.class);
                    a.putExtra("nama", mDisplayedValues.get(position).getNama().toString());
                    a.putExtra("nopol", mDisplayedValues.get(position).getNopol().toString());
                    a.putExtra("jenis", mDisplayedValues.get(position).getJenisunit().toString());
                    a.putExtra("nomes", mDisplayedValues.get(position).getNomes().toString());
                    a.putExtra("norang", mDisplayedValues.get(position).getNorang().toString());
                    a.putExtra("ovd", mDisplayedValues.get(position).getOvd().toString());
                    a.putExtra("saldo", mDisplayedValues.get(position).getSaldo().toString());
                    a.putExtra("nofin", mDisplayedValues.get(position).getNofin().toString());
                    startActivity(a);
                }
            });


            return convertView;
        }
    }
}
