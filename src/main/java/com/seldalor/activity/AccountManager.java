/*
 * Holds one shared account facade that forwards each call to a single static chat SDK helper.
 * Contact list, chat id, password and logout therefore all read and write the same helper state.
 * Call init with a context before the other methods, since init is what starts the helper and then
 * sets push configuration on the chat manager.
 */
package com.seldalor.activity;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.DuomaiHXSDKHelper;
import com.easemob.chatui.domain.User;

import java.util.Map;

public class AccountManager {
	public static DuomaiHXSDKHelper helper=new DuomaiHXSDKHelper();
	/**
	 * Created eagerly when the class loads, and the private constructor leaves this as the only
	 * instance.
	 */
	private static AccountManager sharedInstance=new AccountManager();
	public final String usernameKey="username";
	public  static String currentUsername="";
	private AccountManager(){
		
	}
	public static AccountManager getInstance(){
		return sharedInstance;
	}
	
	public void init(Context context){
		helper.onInit(context);
		//为了使用环信提供的小米推送功能设置小米的appid和appkey授权码
		EMChatManager.getInstance().setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); 
	}
	public Map<String, User> getContactList(){
		return helper.getContactList();
	}
	public void setContactList(Map<String, User> contactList){
		helper.setContactList(contactList);
	}
	public String getHxId(){
		return helper.getHXId();
	}
	public String getPassword(){
		return helper.getPassword();
	}
	public void setHxId(String username){
		helper.setHXId(username);
	}
	public void setPassword(String pwd){
		helper.setPassword(pwd);
	}
	public void logout(EMCallBack emCallBack){
		helper.logout(emCallBack);
	}
}
