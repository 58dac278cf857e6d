/*
 * Searches stored vehicles by plate number as the user types on an in-app keyboard, and lists the
 * matches inside a fragment. Each edit of the search box starts a caridata task. The task queries
 * DBDataSource off the main thread, builds a MyAdapter into the shared adapter1 and data fields,
 * and gives it to the list only if the box still holds the same text. Clearing the box removes the
 * adapter, so the list's empty view shows the prompt again. Tapping a row opens hasil with that
 * unit's eight fields as intent extras, and another button swaps this fragment for addunit.
 */
package dev.solvera.matelmobilr4;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.sql.SQLException;
import java.util.ArrayList;

public class demo2 extends Fragment {
    ListView list;
    EditText cari;
    TextView emptyView;
    private DBDataSource dataSource;
    /**
     * The adapter the list is given after a search; each finished task replaces it and clearing
     * the box sets it to null.
     */
    private MyAdapter adapter1;
    private ArrayList<daftar> data;
    EditText currentEditText = null;
    MyKeyBoardView keyboardView;
    String folderapp;
    String filename;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // its container itself.
        View view = inflater.inflate(R.layout.mode2, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Matel Mobil R4");
        folderapp = getResources().getString(R.string.myfolder);
        filename = getResources().getString(R.string.filenamekendaraan);

        // Views are found through the hosting activity, not through the view passed in.
        list = (ListView) getActivity().findViewById(R.id.listView);
        dataSource = new DBDataSource(getActivity());
        // If opening fails, the error is only printed, and later searches still call carimobil on
        // this source.
        try {
            dataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cari = (EditText) getActivity().findViewById(R.id.editText);
        cari.setCursorVisible(false);

        cari.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, so a pending search first shows the prompt instead of
                // an older not-found message; emptyView is assigned further down, before any text
                // can change.
                emptyView.setText("Ketik Nopol Yang Ingin Anda Cari");
            }

            public void afterTextChanged(Editable s) {
                // An empty box clears the list instead of searching; with a null adapter the
                // ListView shows emptyView, which beforeTextChanged has just reset to the prompt.
                if (s.toString().equals("")) {
                    adapter1 = null;
                    list.setAdapter(adapter1);
                } else {
                    // One task per edit: typing B12 starts tasks for B, B1 and B12, which
                    // AsyncTask's default serial executor runs one after another in that order.
                    caridata a = new caridata();
                    a.execute(s.toString());
                }
            }
        });
        // With no key listener the field ignores key input; setText still works, which the clear
        // button relies on.
        cari.setKeyListener(null);
        keyboardView = (MyKeyBoardView) getActivity().findViewById(R.id.customkeyboard);
        // Built once and attached to the search box on each tap, so the custom keyboard opens only
        // after the field is touched.
        final  KeyboardUtil keyboardUtil = new KeyboardUtil(getActivity(), keyboardView, false);
        cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(cari);
            }
        });

        emptyView = (TextView) getActivity().findViewById(R.id.textView);
        emptyView.setText("Ketik Nopol Yang Ingin Anda Cari");
        // The list shows emptyView whenever it has no adapter or zero rows, so this one view
        // carries the prompt, the searching note and the not-found message.
        list.setEmptyView(emptyView);

        getActivity().findViewById(R.id.button2nop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text goes through the watcher, which clears the list.
                cari.setText("");
            }
        });
        getActivity().findViewById(R.id.buttonnop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces whatever fills content_frame with addunit, without adding to the back
                // stack.
                Fragment fragment = new addunit();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
            }
        });
    }



    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * results travel through the fragment's data and adapter1 fields rather than the return value.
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
            adapter1 = new MyAdapter(getActivity(), data);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A result for text that has since been changed or cleared is dropped.
            if (!katacari.equals(cari.getText().toString())) {
                return;
            }
            // Seen only when the list is empty: for B12 with no match it reads "Tidak Ada Nopol
            // Dengan B12 Di Temukan", while any matching rows hide it.
            emptyView.setText("Tidak Ada Nopol Dengan " + katacari + " Di Temukan");
            list.setAdapter(adapter1);


        }
    }

    /**
     * getFilter returns null and getItem gives back the position itself, so rows are read straight
     * from mDisplayedValues by index.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<daftar> mOriginalValues; // Original Values
        private ArrayList<daftar> mDisplayedValues;

        public MyAdapter(Context context,
                         ArrayList<daftar> mProductArrayList) {
            // Both fields refer to the same list, so the query result is shown as returned, in its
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
            // A row is inflated and its views cached in a ViewHolder tag only when no recycled row
            // is offered.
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
            // One styled line: plate in bold black, unit type in red, finance number in blue,
            // joined by " - " and ending in a dot, e.g. "B1234XY - Avanza - F01."
            String nop = "<font color='black'>" + "<b>" + mDisplayedValues.get(position).getNopol() + "</b>" + "</font>" + " - " + "<font color='red'>" + mDisplayedValues.get(position).getJenisunit() + "</font>" + " - " + "<font color='blue'>" + mDisplayedValues.get(position).getNofin() + "</font>.";

            // The two-argument fromHtml exists from API 24; older versions use the one-argument
            // form, and the legacy mode renders alike.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.nopol.setText(Html.fromHtml(nop,Html.FROM_HTML_MODE_LEGACY));
            }  else {
                holder.nopol.setText(Html.fromHtml(nop));
            }


            // Set again on every bind, so a recycled row opens the unit at its current position,
            // not the one it first showed.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent a = new Intent(getActivity(), hasil.class);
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
