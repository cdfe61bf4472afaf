/*
 * Builds one list row per accessory and reuses inflated rows through a view holder stored as the
 * row's tag. For each position it reads the AccessoryItem from the list given to the constructor.
 * It writes the id and name, the address and subaddress, and a type and state line built from
 * localized strings and DccTextHelper. It then asks ImageRenderer for an icon bitmap and a
 * rotation, derived from the type, state, inverted flag and rotation value.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.graphics.ImageRenderer;
import app.model.AccessoryItem;
import app.labels.DccTextHelper;

import java.util.ArrayList;

// Adaptador Lista Accesorios
public class AccessoryListAdapter extends ArrayAdapter<AccessoryItem>{

    /**
     * Must be an Activity, because getView casts it to Activity to get the layout inflater; any
     * other Context throws ClassCastException when the first row is inflated.
     */
    Context context;
    int layoutResource;

    /**
     * Replaced in the constructor by the list passed in, so this field and the ArrayAdapter base
     * refer to the same list object.
     */
    ArrayList<AccessoryItem> items = new ArrayList<>();


    public AccessoryListAdapter(Context context, int layoutResource, ArrayList<AccessoryItem> objects) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;
        this.items = objects;

    }


    /**
     * Caches the four child views of a row so a recycled row skips the findViewById lookups.
     */
    static class AccessoryViewHolder {
        TextView nameText; // Nombre
        TextView addressText; // Direccion
        TextView typeText; // Tipo
        ImageView icon;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        AccessoryViewHolder viewHolder;
        // A null convertView means there is no row to recycle: the row is inflated with
        // attachToRoot false so the ListView attaches it itself, and it is tagged with a new
        // holder.
        if(v == null){
            LayoutInflater inflater =((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent,false);
            viewHolder=new AccessoryViewHolder();
            viewHolder.nameText = v.findViewById(R.id.texto_Nombre_acc);
            viewHolder.addressText = v.findViewById(R.id.texto_Direccion_acc);
            viewHolder.typeText = v.findViewById(R.id.texto_Tipo_Estado_acc);
            viewHolder.icon = v.findViewById(R.id.iconAcc_A);
            v.setTag(viewHolder);
        }else {
            viewHolder = (AccessoryViewHolder) v.getTag();
        }

        AccessoryItem item = items.get(position);

        // Id - Nombre
        String name = ("Id: " + item.getId() + "   " + item.getName());
        viewHolder.nameText.setText(name);

        String addressLine = context.getString(R.string.tabDB_direccion) + " " + item.getAddress() + " " + "Sub: " + item.getSubaddress();
        viewHolder.addressText.setText(addressLine);

        // The state name is looked up with the item's type as well as its state, and the same type
        // is passed again for the bitmap below.
        String state =  (new DccTextHelper()).getStateName(context, item.getType(), item.getState() );

        // Both text and icon are set on every call, so a recycled row keeps nothing from the item
        // it showed before.
        Bitmap bitmap = (new ImageRenderer()).getAccessoryBitmap(context, item.getType(), item.getState(), item.isInverted());
        // getRotation turns the stored rotation value into the float angle that View.setRotation
        // applies in degrees.
        float rotation = (new ImageRenderer()).getRotation(item.getRotation());

        String typeLabel =  (new DccTextHelper()).getTypeLabel(context, item.getType() );
        String title = context.getString(R.string.tabDB_tipo) + " " + typeLabel + " " +
                context.getString(R.string.tabDB_estado) + " " + state;


        viewHolder.typeText.setText(title);

        viewHolder.icon.setRotation(rotation);
        viewHolder.icon.setImageBitmap(bitmap);

        return v;
    }
}
