/*
 * Lists videos with a title, a minutes:seconds duration and a thumbnail, recycling rows through a
 * ViewHolder in the view's tag. getView binds the text at once and hands the ImageView to
 * setImage. setImage builds the thumbnail on a new thread and posts the result back through the
 * activity's UI thread. The ImageView's tag records the video the row shows now, so a result that
 * arrives after the row was recycled is dropped.
 */
package com.solrofen.iPlayerAndroid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.activity.PlayerApplication;
import com.solrofen.iPlayerAndroid.object.VideoListObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends ArrayAdapter<VideoListObject> {

	Activity act;

	public VideoListAdapter(Activity context, ArrayList<VideoListObject> objects) {
		super(context, R.layout.row_videolist_item, objects);
		this.act = context;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
        if(convertView == null){
        	
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_videolist_item, parent, false);

    		holder.txtTitle = ((TextView) convertView.findViewById(R.id.txt_row_Videolist));
    		holder.txtDuration = ((TextView) convertView.findViewById(R.id.txt_row_Videolist_Duration));
    		holder.imgThumb = ((ImageView) convertView.findViewById(R.id.img_row_Videolist));
    		
            holder.txtTitle.setTypeface(PlayerApplication.fontRegular);
    		
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        VideoListObject object = getItem(position);
        
        holder.txtTitle.setText(object.getName());
        // Minutes are whole minutes and seconds are the remainder: 125000 ms gives 2 minutes and
        // 125 − 120 = 5 seconds, shown as "02:05". Hours are not split out, so 6000000 ms shows
        // "100:00".
        holder.txtDuration.setText(String.format("%02d:%02d", 
        	TimeUnit.MILLISECONDS.toMinutes(object.getDuration()), 
        	TimeUnit.MILLISECONDS.toSeconds(object.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(object.getDuration()))));
        
        setImage(holder.imgThumb, object);
        
        return convertView;		
	}
	
	private class ViewHolder{
		protected TextView txtTitle, txtDuration;
		protected ImageView imgThumb;
	}
	
	
	
	// Builds the thumbnail off the UI thread, then shows it on the UI thread
	private void setImage(final ImageView img, final VideoListObject object) {

		// A recycled row drops the last video's image and keeps the video it shows now, so that a
		// late thread for its earlier video changes nothing.
		img.setImageBitmap(null);
		img.setTag(object);
		// Each call starts its own thread, so each bind of a row builds one thumbnail.
		new Thread(new Runnable() {
			  public void run() {
				  // The thumbnail is read from the video file's path off the UI thread; if it
				  // cannot be made, bmp is null and the row stays blank.
				  final Bitmap bmp = ThumbnailUtils.createVideoThumbnail(object.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
				  act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Reference equality checks that the row still shows this exact object.
						if (img.getTag() == object) {
							img.setImageBitmap(bmp);
						}
					}
				});
			  }
			}).start();
	}
}
