/*
 * Fills each list row with an app's name, description and icon, reusing recycled row views through
 * a ViewHolder kept in the view's tag. The first getView call for a row inflates the layout, looks
 * up its three views once and sets their shared fonts. Later calls only rebind text and the image.
 * Glide loads the icon from the object's location into the row's ImageView.
 */
package com.solrofen.iPlayerAndroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.activity.PlayerApplication;
import com.solrofen.iPlayerAndroid.object.OurAppObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OurAppsAdapter extends ArrayAdapter<OurAppObject> {

	Activity act;

	public OurAppsAdapter(Activity context, ArrayList<OurAppObject> objects) {
		super(context, R.layout.row_ourapps_item, objects);
		this.act = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
        // A null convertView means there is no recycled row, so the layout is inflated and the
        // holder is built here; a recycled row already carries its holder as its tag.
        if(convertView == null){
        	
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_ourapps_item, parent, false);
            
            holder.imgIcon = ((ImageView) convertView.findViewById(R.id.img_row_ourapps));
    		holder.txtTitle = ((TextView) convertView.findViewById(R.id.txt_row_ourapps_Title));
    		holder.txtDesc = ((TextView) convertView.findViewById(R.id.txt_row_ourapps_Description));
    		
            holder.txtTitle.setTypeface(PlayerApplication.fontMedium);
            holder.txtDesc.setTypeface(PlayerApplication.fontLight);
    		
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        OurAppObject object = getItem(position);
        
        holder.txtTitle.setText(object.getAppName());
        holder.txtDesc.setText(object.getAppDescription());
        
        // An empty or null location clears any pending Glide request and the bitmap, so a recycled
        // row never shows the previous app's icon.
        if(object.getAppIconLocation() != null && object.getAppIconLocation().length() > 0) {
            Glide.with(act).load(object.getAppIconLocation()).into(holder.imgIcon);
        } else {
        	Glide.clear(holder.imgIcon);
        	holder.imgIcon.setImageBitmap(null);
        }

        return convertView;
    }
	
	private class ViewHolder{
		protected ImageView imgIcon;
		protected TextView txtTitle, txtDesc;
	}
}
