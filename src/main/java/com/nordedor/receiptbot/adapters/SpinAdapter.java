/*
 * Spinner adapter over an array of DropDown. ArrayAdapter builds each TextView from the given
 * resource, and this class replaces the text with the entry's getValue. The collapsed view keeps
 * the layout's styling, while drop-down rows are forced to black, 15sp text, two lines.
 */
package com.nordedor.receiptbot.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordedor.receiptbot.models.DropDown;

public class SpinAdapter extends ArrayAdapter<DropDown> {

    // Your sent context
    private Context context;
    // Your custom values for the spinner
    private DropDown[] values;

    /**
     * The array is both handed to super and kept here; getCount, getItem and the row text read
     * this same array, so they stay in step.
     */
    public SpinAdapter(@NonNull Context context, int textViewResourceId,
                      @NonNull DropDown [] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.length;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        // The cast assumes the layout passed as textViewResourceId is a single TextView.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setTextSize(Dimension.SP,15);
        label.setText(values[position].getValue());
        // Two fixed lines make every drop-down row the same height: long values wrap onto the
        // second line, and short ones still take up two.
        label.setLines(2);

        // And finally return your dynamic (or custom) view for each spinner item
        return label;
    }

    // View shown for the selected item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selected-item view uses the layout's own styling; only its text is replaced.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(values[position].getValue());
        return label;
    }


    @Override
    public DropDown getItem(int i){
        return values[i];
    }

    @Override
    public long getItemId(int i){
        // The id is the array index, so a selected id can be used directly with getItem.
        return i;
    }
}
