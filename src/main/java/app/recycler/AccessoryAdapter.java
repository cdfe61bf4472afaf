/*
 * Binds a list of accessories to RecyclerView rows. Each row shows id and name, address and
 * subaddress, type and state labels from DccTextHelper, and an image from ImageRenderer turned by
 * the accessory's rotation. Taps and long presses go to a listener that the caller must set, and
 * one position can be highlighted.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.model.AccessoryItem;
import app.graphics.ImageRenderer;
import app.labels.DccTextHelper;

public class AccessoryAdapter extends RecyclerView.Adapter<AccessoryAdapter.ViewHolder>
{
	/**
	 * The constructor replaces this with the caller's list, so later changes to that list show
	 * here once the adapter is notified.
	 */
	ArrayList<AccessoryItem> accessories = new ArrayList<>();
	private OnAccessoryClickListener listener;
	private Context context;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	public AccessoryAdapter(Context ctx, ArrayList<AccessoryItem> data) {
		accessories = data;
		context = ctx;
	}

	@Override
	public int getItemCount() {
		return accessories.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		AccessoryItem item = accessories.get(position);

		// Id - Nombre
		String name = ("Id: " + item.getId() + "   " + item.getName());
		holder.name.setText(name);

		String dir = context.getString(R.string.tabDB_direccion) + " " + item.getAddress() + " " + "Sub: " + item.getSubaddress();
		holder.address.setText(dir);

		String state = (new DccTextHelper()).getStateName(context, item.getType(), item.getState());
		String type = (new DccTextHelper()).getTypeLabel(context, item.getType());
		String title = context.getString(R.string.tabDB_tipo) + " " + type + " " +
				context.getString(R.string.tabDB_estado) + " " + state;
		holder.type.setText(title);

		Bitmap bitmap = (new ImageRenderer()).getAccessoryBitmap(context, item.getType(), item.getState(), item.isInverted());
		// Set on every bind because views are recycled and would otherwise keep an earlier row's
		// rotation.
		holder.icon.setRotation((new ImageRenderer()).getRotation(item.getRotation()));
		holder.icon.setImageBitmap(bitmap);

		// Resource 0 clears the background, so a recycled view that was highlighted goes back to
		// plain.
		holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.grisoscuro : 0);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.listview_c_accesorios, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		ImageView icon;
		TextView name;
		TextView address;
		TextView type;

		public ViewHolder(View itemView){
			super(itemView);
			icon = itemView.findViewById(R.id.iconAcc_A);
			name = itemView.findViewById(R.id.texto_Nombre_acc);
			address = itemView.findViewById(R.id.texto_Direccion_acc);
			type = itemView.findViewById(R.id.texto_Tipo_Estado_acc);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// setListener must have been called first. getAdapterPosition can return
			// RecyclerView.NO_POSITION (-1), which is passed on unchanged.
			listener.onItemClick(getAdapterPosition(), v);
		}

		@Override
		public boolean onLongClick(View v) {
			listener.onItemLongClick(getAdapterPosition(), v);
			// Returning false leaves the long press unconsumed, so the same gesture may also reach
			// onClick.
			return false;
		}
	}

	public interface OnAccessoryClickListener{
		void onItemClick(int position, View v);
		void onItemLongClick(int position, View v);
	}

	public void setListener(OnAccessoryClickListener listener){
		this.listener = listener;
	}

	/**
	 * Only stores the position; the caller has to refresh the adapter for the highlight to redraw.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

}
