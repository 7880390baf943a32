/*
 * Shows lookupData items in a full-screen dialog with a search field and reports the item the user
 * picks. The constructor builds the dialog once. setDataSource and setDatasourceExclusions supply
 * the items, and each showLookup rebuilds the list without excluded entries before showing it. A
 * row tap or setSelected goes through select, which records the choice and calls the current
 * ISelectionResult listener.
 */
package com.dorbezo.library.lookup;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbezo.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class generalLookup implements View.OnClickListener
{
    public static final int LOOKUP_STYLE_NORMAL = R.layout.layout_lookup_normal;
    public static final int LOOKUP_STYLE_DIALOG = R.layout.layout_lookup_dialog;
    public int defaultValue;
    public interface ISelectionResult
    {
        /**
         * Receives the chosen item and the lookup that produced it, so one listener can tell
         * several lookups apart.
         */
        void onSelect(Object selectedObject, generalLookup caller);
    }
    private Context _ctx;
    private ISelectionResult _listener;
    private lookupData[] _data;
    private String[] _IDexc;
    private String[] _nameExc;
    private Dialog _dialog;
    private ListView lstLookupItems;
    /**
     * Starts as a placeholder with empty ID and name, so getSelected has an object to return
     * before anything is picked.
     */
    private lookupData _selected = new lookupData("","");
    private lookupData defaultData;
    private boolean _isEnabled = true;

    public generalLookup(Context ctx, String title)
    {
        _ctx = ctx;
        View v = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_lookup_normal, null);
        TextView txtTitle = v.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        EditText txtLookupSearch = v.findViewById(R.id.txtLookupSearch);

        lstLookupItems = v.findViewById(R.id.lstLookupItems);

        lstLookupItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The adapter stores each row's lookupData as its view tag, so the pick is read
                // from the row itself; a position would point into the narrowed list once a search
                // has filtered it.
                select((lookupData) view.getTag());
                // The listener runs before the dialog closes.
                _dialog.dismiss();
            }
        });

        txtLookupSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                List<lookupData> searchResults = new ArrayList<>();
                for (int j = 0; j < _data.length; j++)
                {
                    // Matches a case-insensitive substring of the name against the full _data
                    // array, so 'an' matches 'Banana' and 'ANT', and empty text matches every
                    // item.
                    if (_data[j]._Name.toLowerCase().contains(charSequence.toString().toLowerCase()))
                        searchResults.add(_data[j]);
                }
                lstLookupItems.setAdapter(getAdapter(searchResults.toArray(new lookupData[0])));
            }

            @Override
            public void afterTextChanged(Editable editable) {}
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
        });


        _dialog = createDialog(ctx, v);
    }

    public static Dialog createDialog(Context ctx, View layout)
    {
        Dialog dialog = new Dialog(ctx, R.style.LookupDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Existing window attributes are copied first so that only width and height change; both
        // take the display size in pixels, so the dialog fills the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ctx.getResources().getDisplayMetrics().widthPixels;
        lp.height = ctx.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View view)
    {
        showLookup();
    }

    public Context getContext()
    {
        return _ctx;
    }

    public void setEnabled(boolean enable)
    {
        _isEnabled = enable;
    }

    public void setDatasourceExclusions(String[] IDexc, String[] nameExc)
    {
        _IDexc = IDexc;
        _nameExc = nameExc;
    }

    public ArrayAdapter getAdapter(lookupData[] data)
    {
        return new ListAdapterLookupGeneral(_ctx, R.layout.list_item_lookup_general, data);
    }

    private void select(lookupData selection)
    {
        _selected = selection;
        if (_listener != null)
            _listener.onSelect(selection, this);
    }

    public void setSelected(String ID)
    {
        // A null or empty ID selects a fresh placeholder and still notifies the listener.
        if (ID == null || ID.equals(""))
            select(new lookupData("",""));
        else
        {
            // With no data, or when no trimmed ID matches, the selection is left as it was and no
            // callback fires; trimming lets ' 7' match '7 ', and the first match wins.
            if (_data == null) return;

            for (int i = 0; i < _data.length; i++)
            {
                if (_data[i]._ID.trim().equals(ID.trim()))
                {
                    select(_data[i]);
                    break;
                }
            }
        }
    }

    public lookupData getSelected()
    {
       return _selected;
    }

    public void reset()
    {
        // Clears the selection without calling the listener, unlike setSelected with an empty ID.
        _selected = new lookupData("","");
    }

    public void showLookup()
    {
        showLookup(_listener);
    }

    public void showLookup(ISelectionResult listener)
    {
        _listener = listener; // allows changing of listener every time it is used

        List<lookupData> dataToShow;

        if (_IDexc == null && _nameExc == null)
            dataToShow = new ArrayList<>(Arrays.asList(_data));
        else
        {
            dataToShow = new ArrayList<>();
            if (_data != null)
            {
                for (int i = 0; i < _data.length; i++)
                {
                    Boolean exclude = false;
                    // An item is dropped if its ID or its name equals any exclusion, compared
                    // exactly and case-sensitively without trimming. With items ('1','A') and
                    // ('2','B') and ID exclusions {'1'}, only B is shown.
                    if (_IDexc != null)
                    {
                        for (int e = 0; e < _IDexc.length; e++)
                        {
                            if (_data[i]._ID.equals(_IDexc[e]))
                            {
                                exclude = true;
                                break;
                            }
                        }
                    }

                    if (!exclude && _nameExc != null)
                    {
                        for (int e = 0; e < _nameExc.length; e++)
                        {
                            if (_data[i]._Name.equals(_nameExc[e]))
                            {
                                exclude = true;
                                break;
                            }
                        }
                    }

                    if (!exclude)
                        dataToShow.add(_data[i]);
                }
            }
        }
        // A new adapter is built on each show, so changes to the data source or exclusions appear
        // the next time the dialog opens.
        lstLookupItems.setAdapter(getAdapter(dataToShow.toArray(new lookupData[0])));
        _dialog.show();
    }

    public void setListener(ISelectionResult listener)
    {
        _listener = listener;
    }

    public void setDataSource(lookupData[] data)
    {
        // Keeps the array reference; it is read by the next showLookup, search or setSelected.
        _data = data;
    }

    public lookupData[] getDataSource()
    {
        return _data;
    }
}
