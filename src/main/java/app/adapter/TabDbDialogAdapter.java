/*
 * Shows a fixed array of strings as dialog list rows, one per element, each inflated from
 * listview_tabdb_dialogs with the element's text placed in its text view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritavex.dcc_cab.R;

public class TabDbDialogAdapter extends BaseAdapter
{
    private final Context context;
    private final String[] values;

    public TabDbDialogAdapter(Context context, String[] values)
    {
        this.context = context;
        this.values   = values;
    }

    /**
     * The row count is the array length; getItem returns null and getItemId returns 0 for every
     * position, so a row's text appears only through getView.
     */
    @Override public int getCount() { return values.length; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position){ return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        // A new row is inflated only when none is offered for reuse, and its text view is looked
        // up on every call because no holder is kept.
        if(rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.listview_tabdb_dialogs, null);
        }

        TextView textView = rowView.findViewById(R.id.TabDBdialogText );
        textView.setText(values[position]);

        return rowView;
    }
}
