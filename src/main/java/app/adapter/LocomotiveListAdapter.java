/*
 * Fills the main locomotive list, where each row shows a register number, name, DCC address, speed
 * steps and a picture. The picture comes from the item's stored image bytes, or a default icon
 * when there are none. Rows are inflated once and then recycled, with their child views found
 * through a holder stored as the row's tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.graphics.ImageDecoder;
import app.model.LocomotiveItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

//Lista de locomotoras

public class LocomotiveListAdapter extends ArrayAdapter<LocomotiveItem>  {

    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    private Context context;
    private int layoutResource;
    private ArrayList<LocomotiveItem> items;

    public LocomotiveListAdapter(Context context, int layoutResource, ArrayList<LocomotiveItem> objects) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;

        this.items = objects;
    }

    /**
     * Keeps the five child views of a row so recycled rows reuse them without new lookups.
     */
    static class MainLocomotiveViewHolder {
        TextView nameText;    // Nombre de locomotora
        TextView addressText; // Direccion
        TextView stepsText;  // Pasos
        TextView registerText;  // Registro
        ImageView icon; // Imagen

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        MainLocomotiveViewHolder viewHolder;
        if(v == null){
            LayoutInflater inflater =((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent,false);
            viewHolder = new MainLocomotiveViewHolder();
            viewHolder.icon = v.findViewById(R.id.icon1_Principal);
            viewHolder.nameText = v.findViewById(R.id.Tab0TxtNombre);
            viewHolder.addressText = v.findViewById(R.id.Tab0TxtDireccion);
            viewHolder.stepsText = v.findViewById(R.id.Tab0TxtPasos);
            viewHolder.registerText = v.findViewById(R.id.Tab0TxtRegistro);
            v.setTag(viewHolder);
        }else {
            viewHolder = (MainLocomotiveViewHolder) v.getTag();
        }

        LocomotiveItem item = items.get(position);

        //Visualizar numero del registro (sin registro se usa la posicion)
        String registro;
        // Without a register (-1), the list position counted from 1 is shown instead. The two
        // sources can therefore show the same number: an unregistered item at position 2 and an
        // item in register 2 both show 3.
        registro = item.getRegister().intValue()==-1?String.valueOf(position+1):String.valueOf(item.getRegister()+1);
        viewHolder.registerText.setText(registro);

        //Visualizar nombre de la locomotora
        viewHolder.nameText.setText(item.getName());

        //Visualizar direccion Dcc de la locomotora
        viewHolder.addressText.setText(String.valueOf(item.getAddress()));

        //Visualizar pasos de velocidad
        String steps;

        // Speed steps are shown as the plain stored number, with no label.
        steps = String.valueOf(item.getSpeedSteps());
        viewHolder.stepsText.setText(steps);


        //Visualizar Imagen
        byte[] image = item.getImage();
        // Both branches set the icon, so a recycled row never shows the previous locomotive's
        // picture; the default drawable here is not the one LocomotiveDataAdapter uses.
        if(image != null){
            Bitmap theImage = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            Bitmap decoded = (new ImageDecoder()).scaleBitmap(theImage, 200);
            viewHolder.icon.setImageBitmap(decoded);
        }else {
            viewHolder.icon.setImageResource(R.drawable.iconodcccab);
        }

        return v;
    }

}
