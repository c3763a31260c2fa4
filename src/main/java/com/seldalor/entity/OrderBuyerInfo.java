/*
 * Serializable bean for a buyer's member identity, contact details, avatar, balance, bonus total
 * and a list of BonusListItem. Every value is a string or a list stored exactly as set, with no
 * validation.
 */
package com.seldalor.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBuyerInfo implements Serializable {
	public String getBonuses() {
		return Bonuses;
	}

	public void setBonuses(String bonuses) {
		Bonuses = bonuses;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	/**
	 * The accessors use the spelling BunusList, and the getter returns the stored list itself, so
	 * changes through it affect this instance.
	 */
	public ArrayList<BonusListItem> getBunusList() {
		return BunusList;
	}

	public void setBunusList(ArrayList<BonusListItem> bunusList) {
		BunusList = bunusList;
	}

	private String Bonuses;
	private String Avatar;
	private String Balance;
	private ArrayList<BonusListItem> BunusList;
	/**
	 * A fixed serialVersionUID keeps the stream identifier stable when members change. An older
	 * stream then still deserializes, and fields absent from it are left null.
	 */
	private static final long serialVersionUID = 1L;
	private String MemberID;
	private String Email;
	private String Name;
	private String NickName;
	private String Telephone;
	private String MobileNumber;

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

}
