/*
 * Shows outputs as three-line rows: the id with the name, the pin with the range, and the flag
 * with a localized on or off state. Rows are recycled through a view holder stored as the row's
 * tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.model.OutputItem;

import java.util.ArrayList;

public class OutputListAdapter extends ArrayAdapter<OutputItem> {

    /**
     * Expected to be an Activity, because getView casts it to obtain the layout inflater.
     */
    private Context context;
    private int layoutResource;

    private ArrayList<OutputItem> items = new ArrayList<>();

    public OutputListAdapter(Context context, int layoutResource, ArrayList<OutputItem> objects) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;

        this.items = objects;
    }


    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    static class OutputViewHolder {
        TextView nameText; //  Id - Nombre Salida
        TextView pinText; //  Pin
        TextView stateText; //  Estado

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        OutputViewHolder viewHolder;
        if(v == null){
            LayoutInflater inflater =((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent,false);
            viewHolder=new OutputViewHolder();
            viewHolder.nameText = v.findViewById(R.id.texto_Nombre_Salida);
            viewHolder.pinText = v.findViewById(R.id.texto_Pin_Salida);
            viewHolder.stateText = v.findViewById(R.id.texto_Estado_Salida);
            v.setTag(viewHolder);
        }else {
            viewHolder = (OutputViewHolder) v.getTag();
        }

        OutputItem item = items.get(position);

        String state;
        // Only state 1 reads as on; every other value reads as off.
        if(item.getState() == 1){
            state = context.getString(R.string.encendido);
        }
        else {
            state = context.getString(R.string.apagado);
        }

        String name = ("Id: " + item.getId() + "   " + item.getName());
        String pin;
        // A pin of -1 means no pin and shows the localized nopin text. For example, pin 5 with
        // range 2 gives Pin: 5  Rango: 2.
        if(item.getPin() == -1){
            pin = context.getString(R.string.nopin);
        }else {
            pin = String.valueOf(item.getPin());
        }

        String pin_text = ("Pin: " + pin + "  " + "Rango: " + item.getRange());
        // The flag is printed as its raw value, followed by the state label and the on or off
        // text.
        String flag = ("Flag: " + item.getFlag() + "  " + context.getString(R.string.tabDB_estado) + " " + state);

        viewHolder.nameText.setText(name);
        viewHolder.pinText.setText(pin_text);
        viewHolder.stateText.setText(flag);

        return v;
    }
}
