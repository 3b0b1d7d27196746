/*
 * Adapter that shows the edited step's other numbers, one string per row, each with edit and
 * delete icons. Each getView call rebinds a row, and when the icons are visible it attaches fresh
 * listeners that capture the row position. Through the adapter's activity field, those listeners
 * reach the dialog field, buttons and typeface.
 */
package org.linphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welsanor.com.root.R;

import java.util.List;

class NumberListAdapter extends ArrayAdapter<String> {
    /**
     * Host activity, used for inflating rows, the typeface, the number dialog field and the Save
     * and Discard buttons.
     */
    final StepDetailActivity activity;


    NumberListAdapter(StepDetailActivity activity,
           Context context, int id, int id2,
           List<String> listItems) {
        super(context, id, id2, listItems);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when no recycled one is passed in. Because recycled rows keep
        // their old state, the code below resets the text, the typeface and the visibility of both
        // icons on every call.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the row's root are not applied.
            view = inflator.inflate(R.layout.othernumber_control_row, null);
        }

        ((TextView) view.findViewById(R.id.number)).setText(getItem(position));

        ((TextView) view.findViewById(R.id.number)).setTypeface(activity.tf);

        // Numbers can only be edited or deleted when the selected status allows it
        if (StatusManager.selectedStatus != null &&
                !StatusManager.selectedStatus.editable.equalsIgnoreCase("yes")) {

            ((ImageView) view.findViewById(R.id.edit)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.delete)).setVisibility(View.GONE);

        } else {

            ((ImageView) view.findViewById(R.id.edit)).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.delete)).setVisibility(View.VISIBLE);

            ((ImageView) view.findViewById(R.id.edit)).setOnClickListener(new EditNumberClickListener(this, position));
            ((ImageView) view.findViewById(R.id.delete)).setOnClickListener(new DeleteNumberClickListener(this, position));
        }


        return view;
    }
}
