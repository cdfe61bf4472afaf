/*
 * Binds a list of locomotive items to plain list rows showing image, DCC address, direction,
 * register, and a darker background on one chosen row. getItemViewType returns the position and
 * onBindViewHolder marks each holder not recyclable, so every row gets its own holder and values
 * set on it are not carried over to another item. setSelectedPosition only stores the row to
 * highlight; the highlight appears when that row is next bound.
 */
package app.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import app.model.LocomotiveItem;

public class LocomotiveListAdapter extends RecyclerView.Adapter<LocomotiveListAdapter.ViewHolder>
{
	ArrayList<LocomotiveItem> locomotives = new ArrayList<>();
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public LocomotiveListAdapter(Context ctx, ArrayList<LocomotiveItem> data) {
		locomotives = data;
		context = ctx;
	}

	@Override
	public int getItemCount() {
		return locomotives.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row position, not the item, so moving an item changes its id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so a holder made for one position is never bound to
		// another.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.setIsRecyclable(false);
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

		if(address != null) {
			// The address is prefixed with the dcc string, for example address 3 becomes that
			// label, a space and "3".
			String dir = context.getString(R.string.dcc)+" "+String.valueOf(address);
			holder.address.setText(dir);
		}

		Integer direction = locomotives.get(position).getDirection();
		if(direction != null) {
			String forward;
			// Only 1 counts as forward; the chosen word is then put after the marcha label with a
			// space between them.
			if(direction ==1)
				forward = " "+context.getString(R.string.avance);
			else
				forward = " "+context.getString(R.string.retroceso);

			forward = context.getString(R.string.marcha) + forward;
			holder.direction.setText(forward);
		}

		String registry;
		// -1 shows "S/R"; otherwise the register is shown plus one, so 4 reads "Reg: 5".
		if(locomotives.get(position).getRegister()!=-1)
			registry = "Reg: " + (locomotives.get(position).getRegister()+1);
		else
			registry = "Reg: S/R";


		holder.registry.setText(registry);

		// A resource id is set as the background here, so the row shows the grisoscuro colour.
		if(position == selectedPosition)
			holder.itemView.setBackgroundResource(R.color.grisoscuro);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.listview_tab3_locomotoras, parent, false);

		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		ImageView icon;
		TextView name;
		TextView address;
		TextView direction;
		TextView registry;

		public ViewHolder(View itemView){
			super(itemView);
			icon = itemView.findViewById(R.id.icon1);
			name = itemView.findViewById(R.id.Texto_Nombre);
			address = itemView.findViewById(R.id.Texto_Direccion);
			direction = itemView.findViewById(R.id.Texto_Marcha);
			registry = itemView.findViewById(R.id.Texto_Registro);
		}
	}

	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

}
