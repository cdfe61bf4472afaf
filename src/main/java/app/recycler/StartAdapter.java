/*
 * Binds start-sequence entries to RecyclerView rows. Each row shows the name, the start time in
 * seconds and the repeat state. The action group picks the icon and two detail lines: locomotive
 * and function entries name a register, while accessory and output entries are looked up in
 * DccDatabase by target id. A missing register or record falls back to a question-mark icon and
 * placeholder text. The background marks the selected row or, otherwise, whether the entry's timer
 * is active.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.database.DccDatabase;
import app.graphics.ImageRenderer;
import app.labels.DccTextHelper;
import app.model.GroupItem;

/**
 * Start-up entries, each row as InicioListAdapter shows it: name, target, two detail lines chosen
 * by the action group, start time and repeat, on a green (timer on) or red (off) background.
 */
public class StartAdapter extends RecyclerView.Adapter<StartAdapter.ViewHolder>
{
	ArrayList<GroupItem> starts = new ArrayList<>();
	private Context context;
	private int selectedPosition = -1;
	/**
	 * Opened per adapter with version 6 and queried on every bind for locomotive images and for
	 * accessory and output records.
	 */
	DccDatabase database;

	public StartAdapter(Context ctx, ArrayList<GroupItem> data) {
		starts = data;
		context = ctx;
		database = new DccDatabase(ctx, DccDatabase.databaseName, null, 6);
	}

	@Override
	public int getItemCount() {
		return starts.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		GroupItem item = starts.get(position);
		holder.name.setText(item.getName());
		// Reset first because only accessory rows set a rotation, and a recycled view would
		// otherwise keep it.
		holder.icon.setRotation(0);

		String activado = context.getString(item.getRepeat() == 1 ? R.string.activado : R.string.apagado);
		holder.repeat.setText(context.getString(R.string.tiempo_repetir_activado) + " " + activado);
		holder.time.setText(context.getString(R.string.tiempo_inicio) + " " + item.getStartTime() + "s");

		String groupId;
		String data2;
		String data3;
		// targetId must be non-null here. A value of -1 selects the placeholder branch in each
		// group.
		int target = item.getTargetId();

		switch (item.getGroup()) {
			case 0:  // Locomotora
				if (target != -1) {
					// The register is shown one-based: target 2 with data2 50 and state 1 gives
					// register 3, speed 50 and forward.
					groupId = context.getString(R.string.locomotora) + " " + context.getString(R.string.lv_loc_Registro) + " " + (target + 1);
					data2 = context.getString(R.string.DiagObAccion_velocidad) + " " + item.getData2();
					data3 = context.getString(R.string.marcha) + " " + context.getString(item.getState() == 1 ? R.string.avance : R.string.retroceso);
					// Looked up with the same zero-based value that is shown plus one as the
					// register.
					holder.icon.setImageBitmap(database.getLocoImage(target));
				} else {
					groupId = context.getString(R.string.lv_loc_Registro) + " " + "S/R";
					data2 = "";
					data3 = context.getString(R.string.avance);
					holder.icon.setImageResource(R.drawable.interrogacion);
				}
				break;
			case 1:  // Funciones
				if (target != -1) {
					groupId = context.getString(R.string.funcion) + " " + context.getString(R.string.lv_loc_Registro) + " " + (target + 1);
					data2 = "N " + context.getString(R.string.funcion) + ": " + item.getData2();
					data3 = context.getString(item.getState() == 1 ? R.string.encendido : R.string.apagado);
					// The icon follows the state: 1 shows the on icon and anything else the off
					// icon.
					holder.icon.setImageResource(item.getState() == 1 ? R.drawable.funonn : R.drawable.funoff);
				} else {
					groupId = context.getString(R.string.lv_loc_Registro) + " " + "S/R";
					data2 = "Fn: 0";
					data3 = context.getString(R.string.apagado);
					holder.icon.setImageResource(R.drawable.interrogacion);
				}
				break;
			case 2: { // Accesorios
				// Record layout used here: element 0 is "-1" when no accessory exists, 5 holds the
				// type text, 7 the rotation, and 8 is "1" when the image is inverted.
				String[] acc = database.getAccessoryRecord(target);
				if (!acc[0].equals("-1")) {
					DccTextHelper helper = new DccTextHelper();
					int type = helper.parseType(acc[5]);
					groupId = context.getString(R.string.accesorio) + " " + "ID: " + target;
					data2 = context.getString(R.string.tabDB_tipo) + " " + helper.getTypeLabel(context, type);
					data3 = context.getString(R.string.estadodp) + " " + helper.getStateName(context, type, item.getState());
					// Putting the constant first keeps a null element 8 from throwing and treats
					// it as not inverted.
					holder.icon.setImageBitmap(new ImageRenderer().getAccessoryBitmap(context, type, item.getState(), "1".equals(acc[8])));
					// parseInt throws NumberFormatException if element 7 is not a plain integer.
					holder.icon.setRotation(new ImageRenderer().getRotation(Integer.parseInt(acc[7])));
				} else {
					groupId = context.getString(R.string.lv_loc_id) + " " + "No Id";
					data2 = "";
					data3 = context.getString(R.string.apagado);
					holder.icon.setImageResource(R.drawable.interrogacion);
				}
				break;
			}
			case 3: { // Salidas
				String[] out = database.getOutputRecord(target);
				if (!out[0].equals("-1")) {
					groupId = context.getString(R.string.salida) + " " + "ID: " + target;
					// Element 2 of the output record is shown as its pin.
					data2 = context.getString(R.string.pinsalida) + " " + out[2];
					data3 = context.getString(item.getState() == 1 ? R.string.encendido : R.string.apagado);
					holder.icon.setImageResource(R.drawable.iconoenchufe);
				} else {
					groupId = context.getString(R.string.lv_loc_id) + " " + "No Id";
					data2 = "S/P";
					data3 = context.getString(R.string.apagado);
					holder.icon.setImageResource(R.drawable.interrogacion);
				}
				break;
			}
			// Any group outside 0 to 3 is shown as a data error.
			default:
				groupId = "";
				data2 = "Data error";
				data3 = "";
				holder.icon.setImageResource(R.drawable.interrogacion);
				break;
		}
		holder.groupId.setText(groupId);
		holder.data2.setText(data2);
		holder.data3.setText(data3);

		// Selection takes priority over the timer colour. Otherwise activationTime 1 gives green
		// and any other value gives red.
		if (position == selectedPosition)
			holder.itemView.setBackgroundResource(R.color.grisoscuro);
		else
			holder.itemView.setBackgroundResource(item.getActivationTime() == 1 ? R.color.ap_greendark : R.color.ap_darkRed);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.listview_dialog_inicio, parent, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;
		TextView groupId;
		TextView data2;
		TextView data3;
		TextView time;
		TextView repeat;

		public ViewHolder(View itemView){
			super(itemView);
			icon = itemView.findViewById(R.id.Imagen_icono_inicio);
			name = itemView.findViewById(R.id.texto_nombre_inicio);
			groupId = itemView.findViewById(R.id.inicio_grupo_id);
			data2 = itemView.findViewById(R.id.Inicio_data2);
			data3 = itemView.findViewById(R.id.Inicio_data3);
			time = itemView.findViewById(R.id.inicio_tiempo);
			repeat = itemView.findViewById(R.id.inicio_repetir);
		}
	}

	/**
	 * Only stores the position; the caller must refresh the adapter to redraw the backgrounds.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

}
