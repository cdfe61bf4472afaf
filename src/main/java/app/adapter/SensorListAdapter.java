/*
 * Shows sensors as rows with the id and name, the pin with a range label, the pull-up setting and
 * a state icon. A recycled row is reused through its tagged view holder. Every view, icon
 * included, is set on each call.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.graphics.ImageRenderer;
import app.model.SensorItem;
import app.labels.DccTextHelper;

import java.util.ArrayList;

public class SensorListAdapter extends ArrayAdapter<SensorItem> {

    /**
     * Cast to Activity in getView to get the layout inflater, so it must be one.
     */
    Context context;
    int layoutResource;
    ArrayList<SensorItem> items = new ArrayList<>();

    public SensorListAdapter(Context context, int layoutResource, ArrayList<SensorItem> objects) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;
        this.items = objects;
    }


    /**
     * Caches the three text views and the icon of a row.
     */
    static class SensorViewHolder {
        TextView nameText; //  Id - Nombre
        TextView pinText; //  Pin
        TextView pullUpText; //  Resistencia
         ImageView icon;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        SensorViewHolder viewHolder;
        if(v == null){
            LayoutInflater inflater =((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent,false);
            viewHolder=new SensorViewHolder();
            viewHolder.nameText = v.findViewById(R.id.texto_Nombre_Accion);
            viewHolder.pinText = v.findViewById(R.id.texto_Pin_Sensor);
            viewHolder.pullUpText = v.findViewById(R.id.texto_Estado_Sensor);
            viewHolder.icon = v.findViewById(R.id.iconosenror);
            v.setTag(viewHolder);
        }else {
            viewHolder = (SensorViewHolder) v.getTag();
        }

        SensorItem item = items.get(position);

        String str_state;


        String name = ("Id: " + item.getId() + "   " + item.getName());
        String str_pin;

        // A pin of -1 means no pin is assigned and shows the localized nopin text instead of a
        // number.
        if(item.getPin() == -1) {
            str_pin = context.getString(R.string.nopin);
        }else {
            str_pin = String.valueOf(item.getPin());
        }

        // The range is not printed as a raw number; DccTextHelper builds its label from the item's
        // range, with a fixed first argument of 102.
        String rangeLabel = new DccTextHelper().getRangeLabel(context, 102, item.getRange());
        String pin_text = ("Pin: " + str_pin + "   " + "Rango: " + String.valueOf( rangeLabel) );

        // An extra value of 1 means with pull-up; any other value means without.
        if(item.getExtra() == 1) {
            str_state = context.getString(R.string.conpullUp);
        }else {
            str_state = context.getString(R.string.sinpullup);
        }

        String pullup_text = ("Resistencia: " + str_state);

        viewHolder.nameText.setText(name);
        viewHolder.pinText.setText(pin_text);
        viewHolder.pullUpText.setText(pullup_text);

        // The icon bitmap comes from ImageRenderer and depends only on the sensor's state.
        viewHolder.icon
                .setImageBitmap((new ImageRenderer()).getSensorBitmap(context, item.getState()));

        return v;
    }
}
