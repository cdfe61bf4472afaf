/*
 * Builds each row of a sensor action list by turning one ActionEntry into six texts. getView
 * reuses recycled rows through a view holder and reads the sensor record from the database. For
 * accessories it also reads the accessory record. It then picks the object, value and state texts
 * from the entry's group: 0, 1, 2 or any other value. The row at the position given to the
 * constructor gets a transparent background, and every other row gets dark green.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

import app.database.DccDatabase;
import app.labels.DccTextHelper;
import app.model.ActionEntry;

import java.util.ArrayList;

/**
 * Row adapter for the sensor action list. Each ActionEntry row shows its name, the sensor, the
 * trigger, the target object, the speed or function value and the state, and the selected row is
 * marked as in InicioListAdapter.
 */
public class ActionAdapter extends ArrayAdapter<ActionEntry> {

    private final Context context;
    /**
     * The same list that is handed to super; getView reads each entry from it by position.
     */
    private final ArrayList<ActionEntry> items;
    private final int layoutResource;
    /**
     * Fixed for the adapter's lifetime, so moving the highlight to another row needs a new
     * adapter.
     */
    private final int selectedPosition;

    /**
     * Opened once per adapter and queried on every getView call, for the sensor and, in group 2,
     * the accessory.
     */
    DccDatabase database;

    public ActionAdapter(Context context, int layoutResource, ArrayList<ActionEntry> objects, int selectedPosition) {

        super(context, layoutResource, objects);
        this.layoutResource = layoutResource;
        this.context = context;
        this.items = objects;
        this.selectedPosition = selectedPosition;
        database = new DccDatabase(context, DccDatabase.databaseName, null, 6);
    }

    /**
     * Caches the six TextViews so that findViewById runs only when a row is first inflated, not
     * each time it is recycled.
     */
    static class AccionViewHolder {

        TextView accion_nombre;
        TextView accion_sensor;
        TextView accion_disparo;
        TextView accion_objeto;
        TextView accion_valor;
        TextView accion_estado;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        AccionViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned view itself; the holder is
            // then stored in the view's tag for reuse.
            v = LayoutInflater.from(context).inflate(layoutResource, parent, false);
            viewHolder = new AccionViewHolder();
            viewHolder.accion_nombre = v.findViewById(R.id.accion_nombre);
            viewHolder.accion_sensor = v.findViewById(R.id.accion_sensor);
            viewHolder.accion_disparo = v.findViewById(R.id.accion_disparo);
            viewHolder.accion_objeto = v.findViewById(R.id.accion_objeto);
            viewHolder.accion_valor = v.findViewById(R.id.accion_valor);
            viewHolder.accion_estado = v.findViewById(R.id.accion_estado);
            v.setTag(viewHolder);
        } else {
            viewHolder = (AccionViewHolder) v.getTag();
        }

        ActionEntry item = items.get(position);
        DccTextHelper textHelper = new DccTextHelper();

        // Sensor: id and name, as the action editor shows it. A sensor that is gone shows its id only.
        String[] sensor = database.getSensorRecord(item.getSensorId());
        // For example, sensor id 5 named "Andén" gives the id label, then "5", two spaces and
        // "Andén"; a missing sensor leaves "5" followed by the two spaces.
        String sensorName = sensor[0].equals("-1") ? "" : sensor[1];
        String data_sensor = context.getString(R.string.tabDB_id) + " " + item.getSensorId() + "  " + sensorName;

        // Object: locomotives and functions point at a register (shown one-based), accessories and
        // outputs at their id.
        String data_objeto = textHelper.getStartActionLabel(context, item.getGroup()) + " ";
        if (item.getGroup() == 0 || item.getGroup() == 1) {
            // The object id is zero-based, so object 2 is shown as register 3.
            data_objeto = data_objeto + context.getString(R.string.lv_loc_Registro) + " " + (item.getObjectId() + 1);
        } else {
            // Accessories, outputs and any unknown group show the raw id, with no offset.
            data_objeto = data_objeto + "ID: " + item.getObjectId();
        }

        String data_valor;
        String data_estado;
        switch (item.getGroup()) {
            case 0:  // ------- Locomotora ----
                data_valor = context.getString(R.string.DiagObAccion_velocidad) + " " + item.getData2();
                // Only state 1 reads as forward; 0 and any other value read as reverse.
                data_estado = context.getString(R.string.marcha) + " " +
                        (item.getState() == 1 ? context.getString(R.string.avance) : context.getString(R.string.retroceso));
                break;
            case 1: // -------- Funciones ---
                data_valor = context.getString(R.string.funciondp) + " " + item.getData2();
                data_estado = context.getString(R.string.estadodp) + " " +
                        (item.getState() == 1 ? context.getString(R.string.encendido) : context.getString(R.string.apagado));
                break;
            case 2:  //  -------- Acc -----
                data_valor = "";
                // The accessory's type is field 5 of its record. getStateName needs the type to
                // name the state, for example the state names of a turnout rather than those of a
                // signal.
                String[] accesorio = database.getAccessoryRecord(item.getObjectId());
                if (!accesorio[0].equals("-1")) {
                    data_estado = context.getString(R.string.estadodp) + " " +
                            textHelper.getStateName(context, textHelper.parseType(accesorio[5]), item.getState());
                } else {
                    // If the accessory no longer exists, its type is unknown, so the state is
                    // shown as a bare number.
                    data_estado = context.getString(R.string.estadodp) + " " + item.getState();
                }
                break;
            // Every group other than 0, 1 and 2 falls here and is labelled as an output.
            default: // -------- Salidas -----
                data_valor = "";
                data_estado = context.getString(R.string.estadodp) + " " +
                        (item.getState() == 1 ? context.getString(R.string.encendido) : context.getString(R.string.apagado));
                break;
        }

        viewHolder.accion_nombre.setText(item.getName());
        viewHolder.accion_sensor.setText(data_sensor);
        viewHolder.accion_disparo.setText(textHelper.getDisparoLabel(context, item.getTrigger()));
        viewHolder.accion_objeto.setText(data_objeto);
        viewHolder.accion_valor.setText(data_valor);
        viewHolder.accion_estado.setText(data_estado);

        // Seccion resaltado de fila seleccionada

        if (position == selectedPosition) {
            // Both branches set a background because a recycled row keeps the one it had for its
            // previous position.
            v.setBackgroundColor(0);
        } else {
            v.setBackgroundResource(R.color.ap_greendark);
        }

        return v;
    }
}
