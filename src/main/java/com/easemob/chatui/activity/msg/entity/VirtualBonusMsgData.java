/*
 * Holds one preferential message's display fields and tracks whether it has been read. It keeps a
 * JSON array of read message IDs in SettingsStore under has_read_new_user_preferential. hasRead
 * looks this ID up in that array, and setHasRead adds it.
 */
package com.easemob.chatui.activity.msg.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seldalor.activity.SettingsStore;

import java.util.ArrayList;

public class VirtualBonusMsgData {
   private String MessageID = "";
  private String Avatar;
  private String ShowAfterLogin;
  private String Message;
  private String MessageScheme;
  private String NickName;

  public String getAvatar() {
    return Avatar;
  }

  public String getMessage() {
    return Message;
  }

  public String getMessageScheme() {
    return MessageScheme;
  }

  public String getNickName() {
    return NickName;
  }

  public String getShowAfterLogin() {
    return ShowAfterLogin;
  }

  /**
   * True only for exactly "Y"; null, "N" or any other value gives false.
   */
  public boolean showAfterLogin() {
    return "Y".equals(ShowAfterLogin);
  }

  /**
   * Any parse failure is swallowed, so stored data that cannot be read counts as unread.
   */
  public boolean hasRead() {
    boolean hasRead = false;
    String hasReadData =
        SettingsStore.getInstance().getString(
            "has_read_new_user_preferential", "");
    if (!TextUtils.isEmpty(hasReadData)) {
      try {
        Gson gson = new Gson();
        ArrayList<String> msgtIds =
            gson.fromJson(hasReadData, ArrayList.class);
        hasRead = msgtIds.contains(MessageID);
      } catch (Exception e) {
      }
    }
    return hasRead;
  }

  /**
   * Reads, changes and writes back the shared array, appending this ID at most once. A parse
   * failure leaves the list empty, so the stored array is rewritten holding only this ID.
   */
  public void setHasRead() {
    ArrayList<String> msgIDList = new ArrayList<String>();
    final String hasReadData =
        SettingsStore.getInstance().getString(
            "has_read_new_user_preferential", "");
    if (!TextUtils.isEmpty(hasReadData)) {
      try {
        Gson gson = new Gson();
        msgIDList = gson.fromJson(hasReadData, ArrayList.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!msgIDList.contains(MessageID)) {
      msgIDList.add(MessageID);
    }

    SettingsStore.getInstance().setSetting(
        "has_read_new_user_preferential",
        new Gson().toJson(msgIDList));
  }
}
