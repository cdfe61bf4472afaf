/*
 * Fills the rows of a locomotive list with the name, a line joining the register number and DCC
 * address, a direction line and a scaled picture. Rows are recycled through a view holder kept in
 * the row's tag. Each call sets all four views, so a recycled row shows nothing from its previous
 * item.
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

public class LocomotiveDataAdapter extends ArrayAdapter<LocomotiveItem> {

    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    Context context;
    int layoutResource;

    ArrayList<LocomotiveItem> items = new ArrayList<>();


    public LocomotiveDataAdapter(Context context, int layoutResource, ArrayList<LocomotiveItem> objects) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;

        this.items = objects;
    }


    /**
     * Child views of one row, looked up once when the row is inflated and then reused.
     */
    static class LocomotiveViewHolder {
        TextView nameText; // data1
        TextView registerText; // data2
        TextView directionText; // data3
        ImageView icon; // image

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        LocomotiveViewHolder viewHolder;
        if(v == null){
            LayoutInflater inflater =((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent,false);
            viewHolder=new LocomotiveViewHolder();
            viewHolder.nameText = v.findViewById(R.id.LVLocomotoraData1);
            viewHolder.registerText = v.findViewById(R.id.LVLocomotoraData2);
            viewHolder.directionText = v.findViewById(R.id.LVLocomotoraData3);
            viewHolder.icon = v.findViewById(R.id.icon1);
            v.setTag(viewHolder);
        }else {
            viewHolder = (LocomotiveViewHolder) v.getTag();
        }

        LocomotiveItem item = items.get(position);

        // Obtener datos a mostrar.
        String direction;
        String registro;

        // A register of -1 means none and shows S/R; any other register is shown from 1, so 0
        // shows as 1 and 7 as 8.
        if ( String.valueOf(item.getRegister()).equals("-1") ){
             registro = "S/R";
        }else {
             registro = String.valueOf(item.getRegister()+1);
        }

        // Only direction 0 reads as reverse; any other value reads as forward.
        if( item.getDirection() == 0 ){
            direction = context.getString(R.string.retroceso);
        }
        else {
            direction = context.getString(R.string.avance);
        }

        String dcc = String.valueOf(item.getAddress());

        String register = context.getString(R.string.lv_loc_Registro) + " " + registro;
        // The address follows the dcc label with no separator, while the register part and the dcc
        // part are joined with a space.
        String dccText = context.getString(R.string.dcc) + dcc;
        String registerLine = register + " " + dccText;
        String directionLine = context.getString(R.string.marcha) + " " + direction;


        viewHolder.nameText.setText(item.getName());
        viewHolder.registerText.setText(registerLine);
        viewHolder.directionText.setText(directionLine);


        //Visualizar Imagen
        byte[] image = item.getImage();
        // When there is no image, the row's default icon is set, so a recycled row never keeps
        // the picture of another locomotive. The bytes are decoded and scaled with a size argument
        // of 200.
        if(image != null){
            // Decoding and scaling run on every getView call, including for recycled rows, because
            // the holder caches views and not bitmaps.
            Bitmap theImage = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            Bitmap decoded = (new ImageDecoder()).scaleBitmap(theImage, 200);
            viewHolder.icon.setImageBitmap(decoded);
        }else {
            viewHolder.icon.setImageResource(R.drawable.iconodcccab100);
        }

        return v;
    }
}
