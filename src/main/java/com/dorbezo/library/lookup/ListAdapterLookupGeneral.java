package com.dorbezo.library.lookup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorbezo.library.R;

/**
 * Adapter for lookup rows. A null item, or one whose _ID is empty, is the placeholder row and uses
 * emptyLayoutResourceId, when one is set, instead of the row layout.
 */
public class ListAdapterLookupGeneral extends ArrayAdapter<lookupData> implements Filterable
{
    Context context;
    int layoutResourceId;
    lookupData[] data = null;
    int emptyLayoutResourceId;

    public ListAdapterLookupGeneral(Context context, int layoutResourceId, lookupData[] data)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        lookupData item = getItem(position);
        if (convertView == null) // add view if it's null
        {
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
            // special value to show message on empty row; with no empty layout given, the row
            // layout shows it
            if ((item == null || item._ID.equals("")) && emptyLayoutResourceId != 0)
                return inflater.inflate(emptyLayoutResourceId, parent, false);
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        if (item == null) return convertView;

        // The row layout must contain txtLookupItem.
        TextView txtItem = convertView.findViewById(R.id.txtLookupItem);
        txtItem.setText(item._Name);
        // generalLookup's click handler reads the item back from this tag, so the tag must stay
        // the lookupData.
        convertView.setTag(item);
        return convertView;
    }
}
