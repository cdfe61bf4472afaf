/*
 * Binds sensor actions to RecyclerView rows and chooses, per action group, how the target, value
 * and state are worded. For accessory actions it looks up the accessory record in DccDatabase so
 * the state can be named by the accessory's type. Other groups use fixed forward/reverse or on/off
 * labels. One position can be highlighted, and the rows have no click handling.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.database.DccDatabase;
import app.labels.DccTextHelper;
import app.model.ActionEntry;

/**
 * Sensor actions: name, sensor, trigger, target (register for locomotives and functions, id for
 * accessories and outputs), value (speed or function number) and state.
 */
public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder>
{
	ArrayList<ActionEntry> actions = new ArrayList<>();
	private Context context;
	private int selectedPosition = -1;
	/**
	 * Opened once per adapter with version 6 and used only for accessory lookups during binding.
	 */
	DccDatabase database;

	public ActionAdapter(Context ctx, ArrayList<ActionEntry> data) {
		actions = data;
		context = ctx;
		database = new DccDatabase(ctx, DccDatabase.databaseName, null, 6);
	}

	@Override
	public int getItemCount() {
		return actions.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		ActionEntry item = actions.get(position);
		DccTextHelper helper = new DccTextHelper();

		holder.name.setText(item.getName());
		holder.sensor.setText(context.getString(R.string.lb_sensor) + " " + context.getString(R.string.tabDB_id) + " " + item.getSensorId());
		holder.trigger.setText(helper.getDisparoLabel(context, item.getTrigger()));

		String target;
		// Stays empty for accessory and output actions, which have no speed or function number.
		String value = "";
		String state;
		switch (item.getGroup()) {
			case 0:  // Locomotora
				// objectId is a zero-based register, so 0 shows as register 1.
				target = context.getString(R.string.lv_loc_Registro) + " " + (item.getObjectId() + 1);
				value = context.getString(R.string.DiagObAccion_velocidad) + " " + item.getData2();
				state = context.getString(item.getState() == 1 ? R.string.avance : R.string.retroceso);
				break;
			case 1:  // Funciones
				target = context.getString(R.string.lv_loc_Registro) + " " + (item.getObjectId() + 1);
				value = context.getString(R.string.funciondp) + " " + item.getData2();
				state = context.getString(item.getState() == 1 ? R.string.encendido : R.string.apagado);
				break;
			case 2: { // Accesorios
				target = context.getString(R.string.lv_loc_id) + " " + item.getObjectId();
				// A first element of "-1" marks a missing accessory, and element 5 holds its type
				// text for DccTextHelper.parseType. When there is no record, the raw state number
				// is shown.
				String[] acc = database.getAccessoryRecord(item.getObjectId());
				if (!acc[0].equals("-1"))
					state = helper.getStateName(context, helper.parseType(acc[5]), item.getState());
				else
					state = String.valueOf(item.getState());
				break;
			}
			// Every group other than 0, 1 and 2 is worded as an output, with no value line.
			default: // Salidas
				target = context.getString(R.string.lv_loc_id) + " " + item.getObjectId();
				state = context.getString(item.getState() == 1 ? R.string.encendido : R.string.apagado);
				break;
		}
		// The group label from DccTextHelper goes before the target. For example, a locomotive
		// action with objectId 2 ends with register 3.
		holder.target.setText(helper.getStartActionLabel(context, item.getGroup()) + " " + target);
		holder.value.setText(value);
		holder.state.setText(context.getString(R.string.estadodp) + " " + state);

		// Resource 0 clears any highlight left on a recycled view.
		holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.grisoscuro : 0);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.listview_dialog_acciones, parent, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView sensor;
		TextView trigger;
		TextView target;
		TextView value;
		TextView state;

		public ViewHolder(View itemView){
			super(itemView);
			name = itemView.findViewById(R.id.accion_nombre);
			sensor = itemView.findViewById(R.id.accion_sensor);
			trigger = itemView.findViewById(R.id.accion_disparo);
			target = itemView.findViewById(R.id.accion_objeto);
			value = itemView.findViewById(R.id.accion_valor);
			state = itemView.findViewById(R.id.accion_estado);
		}
	}

	/**
	 * Only stores the position; the caller must refresh the adapter to redraw the highlight.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

}
