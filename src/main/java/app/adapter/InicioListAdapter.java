/*
 * Renders the rows of a start-up actions list in which each GroupItem targets a locomotive, a
 * function, an accessory or an output, chosen by its group number 0 to 3. getView fills a new or
 * recycled row through a view holder and writes the name, the repeat flag and the start time. A
 * switch on the group then builds a target line, two data lines and an icon, and it reads
 * DccDatabase for locomotive images, accessory records and output records. Finally the background
 * either marks the selected row or shows whether the item's activation time is 1 or 0.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.database.DccDatabase;
import app.graphics.ImageRenderer;
import app.model.GroupItem;
import app.labels.DccTextHelper;

import java.util.ArrayList;

public class InicioListAdapter  extends ArrayAdapter<GroupItem> {


    private final Context context;
    ArrayList<GroupItem> items = new ArrayList<>();
    private final int layoutResource;
    /**
     * The row index that getView paints with color 0 instead of green or red; it is final, so
     * showing a different selection needs a new adapter.
     */
    private final int selectedPosition;

    /**
     * Reassigned with a new helper on every getView call, before any of the lookups in the switch.
     */
    DccDatabase database;

    public InicioListAdapter(Context context, int layoutResource, ArrayList<GroupItem> objects,int selectedPosition) {

        super(context, layoutResource, objects);
        this.layoutResource=layoutResource;
        this.context = context;
        this.items = objects;
        this.selectedPosition = selectedPosition;

    }



    private void loginfo(String info){
        Log.i("AdapListainicio", info);
    }

    /**
     * Holds the seven child views of a row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class InicioViewHolder {

        TextView texto_nombre_inicio;
        TextView inicio_repetir;
        TextView inicio_tiempo;
        TextView inicio_grupo_id;
        TextView Inicio_data2;
        TextView Inicio_data3;
        ImageView Imagen_icono_inicio;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Created before the switch because cases 0, 2 and 3 query it for the target's image or
        // record.
        database = new DccDatabase(context, DccDatabase.databaseName, null, 6);

        View v=convertView;
        InicioViewHolder viewHolder;
        // Tests convertView, which equals v at this point; a null value means a new row is
        // inflated and tagged with a fresh holder.
        if(convertView == null){
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            v = inflater.inflate(layoutResource, parent, false);
            viewHolder = new InicioViewHolder();
            viewHolder.texto_nombre_inicio = (TextView) v.findViewById(R.id.texto_nombre_inicio);
            viewHolder.inicio_repetir = (TextView) v.findViewById(R.id.inicio_repetir);
            viewHolder.inicio_tiempo = (TextView) v.findViewById(R.id.inicio_tiempo);
            viewHolder.inicio_grupo_id = (TextView) v.findViewById(R.id.inicio_grupo_id);
            viewHolder.Inicio_data2 = (TextView) v.findViewById(R.id.Inicio_data2);
            viewHolder.Inicio_data3 = (TextView) v.findViewById(R.id.Inicio_data3);
            viewHolder.Imagen_icono_inicio = (ImageView) v.findViewById(R.id.Imagen_icono_inicio);
            v.setTag(viewHolder);
        }else {
            viewHolder = (InicioViewHolder) v.getTag();
        }

        GroupItem item = items.get(position);
        String nombreInicio = item.getName();
        viewHolder.texto_nombre_inicio.setText(nombreInicio);
        // Reset to 0 because only the accessory case rotates the icon, and a recycled row may
        // still carry an earlier accessory's angle.
        viewHolder.Imagen_icono_inicio.setRotation(0);

        // The start time is shown as its raw number followed by s; for example, a start time of 5
        // gives the tiempo_inicio label, then 5s.
        String seg_inicio = String.valueOf(item.getStartTime());
        String activadotb;
        String tiempo_rep;
        String tiempo_inicio;

        // Only a repeat value of exactly 1 reads as activated; 0 or any other value reads as off.
        if(item.getRepeat() == 1){
            activadotb = context.getString(R.string.activado);
        }else {
            activadotb = context.getString(R.string.apagado);
        }

        tiempo_rep = context.getString(R.string.tiempo_repetir_activado) + " " +  activadotb;
        tiempo_inicio = context.getString(R.string.tiempo_inicio) + " " +  seg_inicio + "s";

        viewHolder.inicio_tiempo.setText(tiempo_inicio);
        viewHolder.inicio_repetir.setText(tiempo_rep);

        //-----------Comprobar accion inicio ---

        String data_g_id;
        String data_2;
        String data_3;



        // Every case assigns data_g_id, data_2 and data_3 and sets an icon, since all three lines
        // are written after the switch. A target id of -1, or a record whose first field is -1,
        // gives a placeholder row with the question-mark icon.
        switch (item.getGroup()){

            case 0:  // ------- Locomotora ----

                data_g_id = context.getString(R.string.locomotora);
                // Register numbers are stored from 0 and shown from 1, so a target id of 2 is
                // shown as register 3.
                int locoTarget = item.getTargetId();

                if(locoTarget != -1){

                    String registerText = context.getString(R.string.lv_loc_Registro) + " " + (locoTarget+1);
                    data_g_id = data_g_id + " " + registerText;

                    // A state of 1 means forward and any other value means reverse; data2 is shown
                    // under the speed label.
                    data_3 = item.getState() == 1 ? context.getString(R.string.avance) : context.getString(R.string.retroceso);
                    data_2 = context.getString(R.string.DiagObAccion_velocidad) + " " + item.getData2();
                    data_3 = context.getString(R.string.marcha) + " " + data_3;

                    // The icon is the locomotive image that the database returns for the target
                    // id.
                    viewHolder.Imagen_icono_inicio.setImageBitmap( database.getLocoImage( item.getTargetId() ) );

                }else {

                    // With no target register, the locomotive label is replaced by the register
                    // label with S/R, and the speed line is left empty.
                    data_g_id = context.getString(R.string.lv_loc_Registro) + " " + "S/R";
                    data_3 = context.getString(R.string.avance);
                    viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.interrogacion);
                    data_2 = "";
                }

            break;
            case 1: // -------- Funciones ---

                String functionText;
                data_g_id = context.getString(R.string.funcion);

                int functionTarget = item.getTargetId();
                if(functionTarget != -1){

                    String registerText = context.getString(R.string.lv_loc_Registro) + " " + (functionTarget+1);
                    data_g_id = data_g_id + " " + registerText;

                    // Here data2 is shown as the function number; for example, 4 gives N, the
                    // function label, then : 4.
                    functionText = "N " + getContext().getString(R.string.funcion) + ": " + item.getData2();
                    data_2 = functionText;

                    if(item.getState() == 1 ){
                        data_3 = context.getString(R.string.encendido);
                        viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.funonn);
                    }else{
                        data_3 = context.getString(R.string.apagado);
                        viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.funoff);
                    }
                }else {

                    // Placeholder for an unset function: the off state, function 0 and the
                    // question-mark icon.
                    data_g_id = context.getString(R.string.lv_loc_Registro) + " " + "S/R";
                    data_3 = context.getString(R.string.apagado);// Estado
                    viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.interrogacion);
                    data_2 = "Fn: 0";
                }

            break;
            case 2:  //  -------- Acc -----

                String accessoryLabel = context.getString(R.string.accesorio);
                String accessoryIdText = ("ID: " + item.getTargetId());
                int accessoryId = item.getTargetId();

                // A first field equal to "-1" means no accessory record. On success, field 5 holds
                // the type, field 7 the rotation and field 8 the inverted flag, stored as "1" or "0".
                String[] accessoryRecord = database.getAccessoryRecord(accessoryId);
                if(!accessoryRecord[0].equals("-1")){

                    data_g_id = accessoryLabel + " " + accessoryIdText;

                    String title; // Tipo

                    // The type is parsed from the stored record rather than taken from the item,
                    // while the state shown comes from the item itself.
                    int accessoryType = (new DccTextHelper().parseType(accessoryRecord[5]));

                    title	= getContext().getString(R.string.tabDB_tipo) + " " +
                            new DccTextHelper().getTypeLabel(getContext(), accessoryType );

                    String title2 = getContext().getString(R.string.estadodp) + " " +
                            new DccTextHelper().getStateName(context, new DccTextHelper().parseType(accessoryRecord[5]), item.getState() );


                    // The icon is inverted only when field 8 is exactly "1"; comparing from the
                    // literal side also gives false when that field is null.
                    Bitmap accessoryBitmap = (new ImageRenderer().getAccessoryBitmap(context, accessoryType, item.getState(), "1".equals(accessoryRecord[8])));
                    viewHolder.Imagen_icono_inicio.setImageBitmap(accessoryBitmap);

                    // ---- Comprobar si existe angulo
                    if (accessoryRecord[7] != null){
                        float rotation = (new ImageRenderer().getRotation( Integer.parseInt( accessoryRecord[7] ) ));
                        viewHolder.Imagen_icono_inicio.setRotation(rotation);
                    }else{
                        loginfo("Rotacion Null");
                    }

                    data_3 = title2;
                    data_2 = title;

                }else {

                    data_g_id = context.getString(R.string.lv_loc_id) + " " + "No Id";
                    data_3 = context.getString(R.string.apagado);// Estado
                    viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.interrogacion);
                    data_2 = "";
                }

            break;
            case 3: // -------- Salidas -----

                String outputLabel = context.getString(R.string.salida);
                // Field 2 of an output record is shown as its pin; a first field of -1 means there
                // is no output with that id.
                String[] outputRecord = database.getOutputRecord(item.getTargetId());

                if(!outputRecord[0].equals("-1")){

                    String outputIdText = ("ID: " + item.getTargetId());
                    data_g_id = outputLabel + " " + outputIdText;
                    String pinText = context.getString(R.string.pinsalida) + " " + outputRecord[2];

                    data_2 = pinText;

                    if (item.getState()==1){ // Estado
                        data_3 = context.getString(R.string.encendido);
                    }else{
                        data_3 = context.getString(R.string.apagado);
                    }

                    viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.iconoenchufe);

                }else {

                    data_g_id = context.getString(R.string.lv_loc_id) + " " + "No Id";
                    data_3 = context.getString(R.string.apagado);// Estado
                    viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.interrogacion);
                    data_2 = "S/P";
                }

            break;
            default:

                // Group numbers outside 0 to 3 show Data error, with empty target and state lines.
                data_g_id = "";
                viewHolder.Imagen_icono_inicio.setImageResource(R.drawable.interrogacion);
                data_2 = "Data error";
                data_3 = "";
             break;
        }

        viewHolder.inicio_grupo_id.setText(data_g_id);
        viewHolder.Inicio_data2.setText(data_2);
        viewHolder.Inicio_data3.setText(data_3);

        // Seccion resaltado de fila seleccionada

        if(position == selectedPosition){
            // Color 0 is fully transparent, so the selected row shows whatever lies behind it.
            v.setBackgroundColor(0);
        }else {

            // An activation time of 1 gives dark green and 0 gives dark red; for any other value
            // the background is left as it is, so a recycled row keeps its earlier color.
            if(item.getActivationTime() == 1 ){
                v.setBackgroundResource(R.color.ap_greendark);
            }else if (item.getActivationTime() == 0 ){
                v.setBackgroundResource(R.color.ap_darkRed);
            }
        }

        return v;
    }
}
