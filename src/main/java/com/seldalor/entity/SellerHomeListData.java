/*
 * Holds two LiveListItem lists, CASTING and OTHERS, kept as separate fields; each is stored and
 * returned by reference and stays null until set.
 */
package com.seldalor.entity;

import com.seldalor.live.list.entity.LiveListItem;

import java.util.ArrayList;

public class SellerHomeListData {

	private ArrayList<LiveListItem> CASTING;
	private ArrayList<LiveListItem> OTHERS;

	public ArrayList<LiveListItem> getCASTING() {
		return CASTING;
	}

	public void setCASTING(ArrayList<LiveListItem> cASTING) {
		CASTING = cASTING;
	}

	public ArrayList<LiveListItem> getOTHERS() {
		return OTHERS;
	}

	public void setOTHERS(ArrayList<LiveListItem> oTHERS) {
		OTHERS = oTHERS;
	}

}
