/*
 * Binds a list of locomotive items to card rows, each showing the item's stored image or a default
 * icon, its name, address, direction and register. onCreateViewHolder inflates a card and gives it
 * the listener passed to the constructor, and onBindViewHolder fills that card from the item at
 * its position. A tap first saves the tapped position through AppPreferences and only then calls
 * the listener, so the saved index is already written when the listener runs.
 */
package app.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import app.backup.AppPreferences;
import app.model.LocomotiveItem;

public class LocomotiveCardAdapter extends RecyclerView.Adapter<LocomotiveCardAdapter.ViewHolder>
{
	/**
	 * The constructor replaces this empty list with the caller's list, so later changes to that
	 * list show up here once the adapter is notified.
	 */
	ArrayList<LocomotiveItem> locomotives = new ArrayList<>();
	private OnItemClickListener listener;
	private Context context;
	private int selectedIndex;

	public LocomotiveCardAdapter(Context ctx, ArrayList<LocomotiveItem> data, int selectedIndex, OnItemClickListener listener) {
		locomotives = data;
		this.selectedIndex = selectedIndex;
		context = ctx;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return locomotives.size();
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// The image bytes are decoded again on every bind; an item with no bytes gets the default
		// drawable instead.
		if(locomotives.get(position).getImage() != null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(locomotives.get(position).getImage());
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			holder.icon.setImageBitmap(bmp);
		} else {
			holder.icon.setImageResource(R.drawable.iconodcccablong);
		}


		String name = locomotives.get(position).getName();
		holder.name.setText(name);

		Integer address = locomotives.get(position).getAddress();
		// Views are recycled in this adapter, so a null address or direction clears the text left
		// by whichever item last used this holder.
		if(address != null) {
			holder.address.setText(String.valueOf(address));
		} else {
			holder.address.setText("");
		}

		Integer direction = locomotives.get(position).getDirection();
		if(direction != null) {
			String forward;
			// A direction of 1 shows the forward text, and any other non-null value, such as 0,
			// shows the reverse text.
			if(direction ==1)
				forward = context. getString(R.string.avance);
			else
				forward = context.getString(R.string.retroceso);
			holder.direction.setText(forward);
		} else {
			holder.direction.setText("");
		}

		String registry;
		// A register of -1 means none and shows "S/R"; any other register is shown one-based, so
		// register 0 reads "Reg: 1".
		if(locomotives.get(position).getRegister()!=-1)
			registry = "Reg: " + (locomotives.get(position).getRegister()+1);
		else
			registry = "Reg: S/R";
		holder.registry.setText(registry);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the card the parent's layout params
		// while leaving it to RecyclerView to add the view.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_tab2_principal, parent, false);
		return new ViewHolder(view, listener);
	}

	/**
	 * Kept as an inner class so onClick can use the adapter's context when saving the selection.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		ImageView icon;
		TextView name;
		TextView address;
		TextView direction;
		TextView registry;

		OnItemClickListener listener;

		public ViewHolder(View itemView, OnItemClickListener onItemClickListener){
			super(itemView);
			icon = itemView.findViewById(R.id.icon1);
			name = itemView.findViewById(R.id.Texto_Nombre);
			address = itemView.findViewById(R.id.Texto_Direccion);
			direction = itemView.findViewById(R.id.Texto_Marcha);
			registry = itemView.findViewById(R.id.Texto_Registro);


			this.listener = onItemClickListener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Log.i("RVLOC",String.valueOf(getAdapterPosition()));
			// The position is saved before the listener runs, so the listener can already read the
			// stored index.
			new AppPreferences().setSelectedIndex(context,getAdapterPosition());
			listener.onItemClick(getAdapterPosition());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
