/*
 * Feeds a list one AlbumView per album, reusing a recycled view when the list offers one.
 * setAlbums replaces the whole list and triggers a redraw, and getView binds each album to its
 * view and stores the album as the view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.album.view.AlbumView;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
	
	private String TAG = this.getClass().getSimpleName();
	private List<AlbumInfo> albums;
	private Context context;
	
	public AlbumListAdapter(Context context){
		this.context = context;
		albums = new ArrayList<AlbumInfo>(0);
	}
	
	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list are not
	 * seen until setAlbums is called again.
	 */
	public void setAlbums(List<AlbumInfo> data) {
		albums.clear();
		albums.addAll(data);
		this.notifyDataSetChanged();		
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return (albums.isEmpty() || position >= albums.size() ) ?
				null :  albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rt = convertView;
		if (convertView == null){
			Log.d(TAG,  "view == null");
			rt = new AlbumView(context);
		}
		AlbumView holder = (AlbumView) rt;
		Log.d(TAG, String.format(" poistion = %d", position));
		holder.bindAlbum(albums.get(position));
		holder.setTag( albums.get(position));
		return rt;
	}
}
