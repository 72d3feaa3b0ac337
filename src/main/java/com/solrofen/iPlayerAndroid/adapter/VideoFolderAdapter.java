/*
 * Shows each video folder as a row with its name and video count, reusing recycled rows through a
 * ViewHolder stored in the view's tag. A new row is inflated, its two TextViews are looked up once
 * and their fonts are set. After that each call only rewrites the text, so the holder lookup and
 * font setup run once per row view.
 */
package com.solrofen.iPlayerAndroid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.activity.PlayerApplication;
import com.solrofen.iPlayerAndroid.object.VideoFolderObject;

import java.util.ArrayList;

public class VideoFolderAdapter extends ArrayAdapter<VideoFolderObject> {

	Activity act;

	public VideoFolderAdapter(Activity context, ArrayList<VideoFolderObject> objects) {
		super(context, R.layout.row_videofolder_item, objects);
		this.act = context;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
        if(convertView == null){
        	
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_videofolder_item, parent, false);

    		holder.txtTitle = ((TextView) convertView.findViewById(R.id.txt_row_VideoFolder));
    		holder.txtCount = ((TextView) convertView.findViewById(R.id.txt_row_VideoFolder_Count));
    		
            holder.txtTitle.setTypeface(PlayerApplication.fontMedium);
            holder.txtCount.setTypeface(PlayerApplication.fontLight);
    		
            convertView.setTag(holder);
            
        }else{
            // The tag was set when this view was first inflated here, so the cast holds for views
            // this adapter created.
            holder = (ViewHolder)convertView.getTag();
        }
        
        VideoFolderObject object = getItem(position);
        
        holder.txtTitle.setText(object.getFolder());
        // The count is joined to a fixed suffix, so a count of 3 shows "3 Videos".
        holder.txtCount.setText(object.getCount() + " Videos");
        
        return convertView;		
	}
	
	private class ViewHolder{
		protected TextView txtTitle, txtCount;
	}
}
