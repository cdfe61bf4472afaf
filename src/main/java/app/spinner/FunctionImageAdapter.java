/*
 * Builds the spinner rows from the given drawable array, which is kept by reference rather than
 * copied.
 */
package app.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Spinner de iconos de funcion: la posicion es el indice del icono en drawableIds, una
 * ImageView por fila.
 */
public class FunctionImageAdapter extends BaseAdapter {

    private final Context context;
    private final int[] drawableIds;

    public FunctionImageAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they only stay stable while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is an ImageView and creates a new one otherwise, so only
        // the image resource changes for each position.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
