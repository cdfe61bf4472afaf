/*
 * Lists output items with their id, name, pin and state, colouring each row by its state and
 * darkening the selected row. Each row gets its own holder because the view type equals the
 * position and holders are marked not recyclable. Taps and long presses on a row go to the
 * listener set through setListener, together with the row's position and view.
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

import app.model.OutputItem;
import app.graphics.ImageRenderer;

public class OutputAdapter extends RecyclerView.Adapter<OutputAdapter.ViewHolder>
{
	ArrayList<OutputItem> outputs = new ArrayList<>();
	/**
	 * Each adapter keeps its own listener; the screen sets it on every adapter it builds.
	 */
	private OnOutputClickListener listener;
	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public OutputAdapter(Context ctx, ArrayList<OutputItem> data) {
		outputs = data;
		context = ctx;
	}

	@Override
	public int getItemCount() {
		return outputs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With one view type per position, a holder is never shared between two outputs.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.setIsRecyclable(false);
		// getId is dereferenced directly, so every output needs a non-null id.
		String id = outputs.get(position).getId().toString();
		id = "Id: " + id;
		holder.id.setText(id);

		String name = outputs.get(position).getName();
		holder.name.setText(name);

		int state = outputs.get(position).getState();

		String pin = "Pin: " + outputs.get(position).getPin();
		holder.pin.setText(pin);

		String estado = "Estado: " + String.valueOf(state);
		holder.state.setText(estado);

		ImageRenderer imageRenderer = new ImageRenderer();
		// The colour comes from the output's state, and the highlight below is applied afterwards
		// so that it replaces the state colour on the selected row.
		int color = imageRenderer.colorFor(context,outputs.get(position).getState());
		holder.container.setBackgroundColor(color);
		if(position == selectedPosition)
			holder.container.setBackgroundResource(R.color.grisoscuro);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.listview_tab3_salidas, parent, false);

		return new ViewHolder(view, 2);
	}


	/**
	 * Inner class so the click handlers reach the adapter's current listener rather than a copy
	 * taken at creation.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		ImageView icon;
		TextView id;
		TextView name;
		TextView pin;
		TextView state;
		LinearLayout container;


		public ViewHolder(View itemView, int outputs){
			super(itemView);



			id = itemView.findViewById(R.id.texto_ID_o);
			name = itemView.findViewById(R.id.texto_Nombre_o);
			pin = itemView.findViewById(R.id.texto_pin_o);
			state = itemView.findViewById(R.id.texto_estado_o);
			icon = itemView.findViewById(R.id.iconSens_o);
			container = itemView.findViewById(R.id.LVtab3SeleccionOut);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// setListener has to be called before any row is tapped, since the listener is used
			// here without a check.
			listener.onItemClick(getAdapterPosition(), v);

		}

		@Override
		public boolean onLongClick(View v) {
			listener.onItemLongClick(getAdapterPosition(), v);
			// Returning false leaves the long press unconsumed, so the platform may also deliver
			// onClick when the finger lifts.
			return false;
		}
	}

	public interface OnOutputClickListener{
		void onItemClick(int position, View v);
		void onItemLongClick(int position, View v);
	}

	public void setListener(OnOutputClickListener listener){
		this.listener = listener;
	}

	public void setSelectedPosition(int position){
		// Only stores the position; the highlight shows up when the adapter next binds that row.
		selectedPosition = position;
	}

}
