/*
 * Holds one album's name, its pictures and a count that starts at zero.
 */
package com.seldalor.activity;

import java.util.List;

public class AlbumInfo {
	public String name;
	public List<PictureItem> pictures;
	public int count ;

	public AlbumInfo() {
		count = 0;
	}
}
