/*
 * Shows a list of plain strings, one per row, each inflated from the listview_bt layout with its
 * text placed in the texto_BT view.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

public class BluetoothListAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private ArrayList<String> items;

    public BluetoothListAdapter(Activity context, ArrayList<String> items) {
        super(context, R.layout.listview_bt, items);
        this.items = items;
        this.activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed view is not used, so no row is
        // recycled here.
        LayoutInflater inflater=activity.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.listview_bt, null,true);

        String name = items.get(position);

        TextView txtTitle = rowView.findViewById(R.id.texto_BT);
        txtTitle.setText(name);

        return rowView;
    }
}
