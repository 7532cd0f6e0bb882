/*
 * Lists entity names, one row per entry, and puts a tick on the row whose entity id matches the
 * company id of the user record read through GlobalVariables.dbHelper. getCount, getItem and
 * getItemId all index straight into the list passed to the constructor, so a row's position and
 * its id are the same number.
 */
package com.nordedor.receiptbot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.models.EntityModel;
import com.nordedor.receiptbot.utils.GlobalVariables;

import java.util.ArrayList;

public class EntityAdapter extends BaseAdapter {

    public int i = 0;
    private int previous_position = 0, current_position = 0;
    private Context context;
    private ArrayList<EntityModel> arrayList;
    public LayoutInflater inflater;
    public ImageView previousView;
    public String strEmail = "", strPassword = "";

    public EntityAdapter(Context context, ArrayList<EntityModel> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because each call inflates a new row instead of reusing convertView, every row starts
        // from the layout's defaults, and the branch below only has to show the tick or hide it.
        convertView = inflater.inflate(R.layout.item_organizations, null);
        final RelativeLayout container = convertView.findViewById(R.id.container_orgs);
        final TextView tvOrgName = convertView.findViewById(R.id.tvItemName);
        final ImageView imgChecked = convertView.findViewById(R.id.imgChecked);
        tvOrgName.setText(arrayList.get(position).getEntityName());

        // The user record is fetched again for every row. With a stored company id of 7, only the
        // row whose entity id is 7 gets the tick drawable. Every other row hides the image, and
        // because INVISIBLE is used rather than GONE, the row keeps the image's space.
        if(arrayList.get(position).getEntityId()==GlobalVariables.dbHelper.getUserInfo().getCompanyId()){
            imgChecked.setBackgroundResource(R.drawable.ic_select_tick);
        }else {
            imgChecked.setVisibility(View.INVISIBLE);
        }
        // i ends up holding the last position drawn, which follows the order in which the list
        // asks for rows, not what the user picked.
        this.i = position;
        return (convertView);
    }
}
