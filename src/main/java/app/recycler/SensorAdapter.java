/*
 * Lists sensor items with their id, name, pin and state, choosing an on or off icon and a
 * background colour from the state and darkening the selected row. As in the other list adapters
 * here, the view type equals the position and holders are marked not recyclable, so each row keeps
 * a holder of its own. setSelectedPosition only records the row; it is drawn when that row is
 * bound again.
 */
package app.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.model.SensorItem;
import app.graphics.ImageRenderer;

public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.ViewHolder>
{
	ArrayList<SensorItem> sensors = new ArrayList<>();
	/**
	 * Each adapter keeps its own listener; the interface has no methods and no clicks are wired.
	 */
	private OnSensorClickListener listener;
	private Context context;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectedPosition = -1;

	public SensorAdapter(Context ctx, ArrayList<SensorItem> data) {
		sensors = data;
		context = ctx;
	}

	@Override
	public int getItemCount() {
		return sensors.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Holders are never put back in the pool, so each one is bound only for its own row.
		holder.setIsRecyclable(false);
		// getId is dereferenced without a check, so each sensor must carry an id.
		String id = sensors.get(position).getId().toString();
		id = "Id: " + id;
		holder.id.setText(id);

		String name = sensors.get(position).getName();
		holder.name.setText(name);

		String pin = "Pin: " + sensors.get(position).getPin();
		holder.pin.setText(pin);

		int state = sensors.get(position).getState();
		String estado = context.getString(R.string.estadodp) +" "+ String.valueOf(state);
		holder.state.setText(estado);

		// Only state 0 gets the off icon; any other state, such as 1 or 2, gets the on icon.
		if(state == 0)
			holder.icon.setImageResource(R.drawable.accbtnoff);
		else
			holder.icon.setImageResource(R.drawable.accsenson);

		ImageRenderer imageRenderer = new ImageRenderer();
		// The highlight below is set after the state colour so it wins on the selected row.
		int color = imageRenderer.colorFor(context,state);
		holder.container.setBackgroundColor(color);
		if(position == selectedPosition)
			holder.container.setBackgroundResource(R.color.grisoscuro);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.listview_tab3_sensores, parent, false);

		return new ViewHolder(view, 2);
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView id;
		TextView name;
		TextView pin;
		TextView state;
		LinearLayout container;


		public ViewHolder(View itemView, int sensors){
			super(itemView);



			id = itemView.findViewById(R.id.texto_ID_s);
			name = itemView.findViewById(R.id.texto_Nombre_s);
			pin = itemView.findViewById(R.id.texto_pin_s);
			state = itemView.findViewById(R.id.texto_estado_s);
			icon = itemView.findViewById(R.id.iconSens_s);
			container = itemView.findViewById(R.id.LVtab3sensoresonoff);
		}
	}

	public interface OnSensorClickListener{
	}

	public void setListener(OnSensorClickListener listener){
		this.listener = listener;
	}

	public void setSelectedPosition(int position){
		// Takes effect only when the row is bound again, for example after the adapter is
		// notified.
		selectedPosition = position;
	}

}
