/*
 * Searches the local database as the user types in the search field and lists the matching
 * entries. Each text change starts a caridata task that queries DBDataSource off the main thread
 * and builds a MyAdapter. The task installs that adapter only if the field still holds the same
 * text. onViewCreated must run first, because it binds the ListView and opens the data source that
 * onActivityCreated and every search rely on. Tapping a row opens the hasil activity with the
 * entry's fields as extras, and the two buttons either clear the search or swap in the addunit
 * fragment.
 */
package dev.solvera.matelmobilr4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;

public class bynomesrang extends Fragment {
    EditText currentEditText = null;
    MyKeyBoardView keyboardView;
    ListView list;
    private DBDataSource dataSource;
    EditText cari;
    /**
     * Holds the latest search result. caridata writes it on the background thread and a delete
     * replaces it, and the current adapter wraps this same list.
     */
    private ArrayList<daftar> data;
    TextView emptyView;
    /**
     * Adapter for the latest search. Null means the list is cleared, so the empty view shows
     * instead.
     */
    private MyAdapter adapter1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bynomesrang, container, false);
    }

    /**
     * Runs after onViewCreated, so list and dataSource are already set when the listeners below
     * use them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cari = (EditText)getActivity().findViewById(R.id.editTextn2);
        cari.setCursorVisible(false);
        cari.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets the prompt before every edit, so clearing the field shows the prompt
                // rather than the last "not found" message.
                emptyView.setText("Ketik No. Rangka / Mesin Yang Ingin Anda Cari");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the list at once with no query. Any other text, even one
                // character, starts a fresh search, so typing "AB" runs two searches, for "A" and
                // then "AB".
                if (s.toString().equals("")) {
                    adapter1 = null;
                    list.setAdapter(adapter1);
                }else{
                    caridata a = new caridata();
                    a.execute(s.toString());
                }
            }
        });
        // The custom keyboard is handed to KeyboardUtil.attachTo only when the field is tapped;
        // the system cursor stays hidden.
        keyboardView = (MyKeyBoardView)getActivity().findViewById(R.id.customkeyboard2);
        final KeyboardUtil keyboardUtil = new KeyboardUtil(getActivity(), keyboardView, false);
        cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(cari);
            }
        });
        // emptyView is looked up after the watcher is registered, which works because the watcher
        // only uses it once the text changes.
        emptyView = (TextView)getActivity().findViewById(R.id.textView);
        emptyView.setText("Ketik No. Rangka / Mesin Yang Ingin Anda Cari");
        // While the adapter is null or empty, the ListView shows this view instead, with whichever
        // message was set last.
        list.setEmptyView(emptyView);
        // Clearing the text fires the watcher, which empties the list.
        getActivity().findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onClick(View view) {
                cari.setText("");
            }
        });
        // Swaps the addunit fragment into content_frame.
        getActivity().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new addunit();
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Matel Mobil R4");
        // The view is looked up through the activity. onActivityCreated and every search assume
        // this has run first.
        list = (ListView)getActivity().findViewById(R.id.listViewn2);
        dataSource = new DBDataSource(getActivity());
        // If open fails, the exception is only printed and the fragment carries on with the same
        // dataSource.
        try {
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * With no keyboard looked up yet, the activity finishes. A visible keyboard is hidden instead
     * of finishing, and any other visibility finishes. Fragment has no such callback, so this must
     * be called from outside.
     */
    public void onBackPressed() {
        if(keyboardView == null){
            getActivity().finish();
        }else{
            final int visibility = keyboardView.getVisibility();
            switch (visibility) {
                case View.VISIBLE:
                    keyboardView.setVisibility(View.GONE);
                    break;
                default:
                    getActivity().finish();

            }
        }
    }
    /**
     * One search for one query string. A new instance is made per text change because an AsyncTask
     * can be executed only once.
     */
    private class caridata extends AsyncTask<String,Void,Void> {
        /**
         * Keeps the query this task ran with, so it can be compared against the field when the
         * result arrives.
         */
        String katacari;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyView.setText("Sedang Mencari..");
        }

        @Override
        protected Void doInBackground(String... carinopol) {
            katacari = carinopol[0];
            // Both the query and the adapter build run off the main thread and write the shared
            // data and adapter1 fields directly.
            data = dataSource.carimobilbymesrang(katacari);
            adapter1 = new MyAdapter(getActivity(), data);
            return null;
        }

        /**
         * Example: the user types "AB" and then "ABC". If the "AB" search finishes after the field
         * reads "ABC", it returns early and leaves the list as it is.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A result for text that has since been changed or cleared is dropped.
            if (!katacari.equals(cari.getText().toString())) {
                return;
            }
            // This message is seen only when the new adapter is empty, since the list hides the
            // empty view otherwise.
            emptyView.setText("Tidak Ada No. Rangka / Mesin Dengan "+katacari+" Di Temukan");
            list.setAdapter(adapter1);
        }
    }
    /**
     * List adapter over one search result; mOriginalValues and mDisplayedValues refer to the same
     * list.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        private ArrayList<daftar> mOriginalValues; // Original Values
        private ArrayList<daftar> mDisplayedValues;    // Values to be displayed
        LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<daftar> mProductArrayList) {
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
            // Returns the position itself rather than the entry. Row code reads entries from
            // mDisplayedValues directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            // No filtering; results come straight from the database search.
            return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its views
            // are cached in a ViewHolder set as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listdata, null);
                holder.llContainer = (RelativeLayout)convertView.findViewById(R.id.listtemplate);
                holder.nopol = (TextView) convertView.findViewById(R.id.textView40);
                holder.thapus = (Button) convertView.findViewById(R.id.button11);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String rnorang = mDisplayedValues.get(position).getNorang();
            String rnomes  = mDisplayedValues.get(position).getNomes();
            // Shows norang in bold blue, then nomes in red. The values go into the HTML as they
            // are, so a null field shows as "null".
            String htmlText = "<font color='blue'><b>"+rnorang+"</b></font> - <font color='red'>"+rnomes+"</font>";
            // The flag form of fromHtml exists only from API 24, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.nopol.setText(Html.fromHtml(htmlText,Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.nopol.setText(Html.fromHtml(htmlText));
            }

            // The delete button is hidden on every row, so the listener below runs only if that
            // visibility is changed.
            holder.thapus.setVisibility(View.GONE);
            holder.thapus.setOnClickListener(new View.OnClickListener() {
                // The nopol is read when the row is bound. A recycled row therefore gets a fresh
                // listener holding its own value each time.
                String tempnopol = mDisplayedValues.get(position).getNopol();
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Matel Mobil R4");
                    builder.setMessage("Apakah Anda Yakin Ingin Menghapus Nopol "+tempnopol);
                    builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success, the list is reloaded with carimobil on the current text
                            // and wrapped in a new adapter. On failure, the list stays as it is.
                            boolean hapus = dataSource.hapusunit(tempnopol);
                            if(hapus){
                                data = dataSource.carimobil(cari.getText().toString());
                                adapter1 = new MyAdapter(getActivity(), data);
                                list.setAdapter(adapter1);
                                Toast.makeText(getActivity(), "Data "+tempnopol+" Telah Di HAPUS", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getActivity(), "Gagal Menghapus Nopol", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });

            // Each of the eight extras calls toString on its field, so every field must be
            // non-null for the tap to start hasil.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent a = new Intent(getActivity(), hasil.class);
                    a.putExtra("nama",mDisplayedValues.get(position).getNama().toString());
                    a.putExtra("nopol",mDisplayedValues.get(position).getNopol().toString());
                    a.putExtra("jenis",mDisplayedValues.get(position).getJenisunit().toString());
                    a.putExtra("nomes",mDisplayedValues.get(position).getNomes().toString());
                    a.putExtra("norang",mDisplayedValues.get(position).getNorang().toString());
                    a.putExtra("ovd",mDisplayedValues.get(position).getOvd().toString());
                    a.putExtra("saldo",mDisplayedValues.get(position).getSaldo().toString());
                    a.putExtra("nofin",mDisplayedValues.get(position).getNofin().toString());
                    startActivity(a);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView nopol;
            Button thapus;
            RelativeLayout llContainer;
        }
    }
}
