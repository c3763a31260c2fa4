/*
 * Models one chat history record: sender and receiver with their roles, nicknames and avatars,
 * time, a typed body and an optional Ext. The is...Type checks compare bodies_type with fixed
 * codes, and getMessageDigest and getType turn that code into display text or an EMMessage.Type.
 * convertToEMMessage builds a received text EMMessage from ext for six notification types, stores
 * it in the message field, and returns that same object on every later call.
 */
package com.seldalor.message.wander.entity;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.seldalor.activity.R;

public class HistoryListItem {
    /**
     * These codes are matched with equals, so case matters and a null bodies_type matches none of
     * them.
     */
    private final static String TYPE_TXT = "txt";
    private final static String TYPE_IMG = "img";
    private final static String TYPE_AUDIO = "audio";
    private final static String TYPE_VIDEO = "video";
    private final static String TYPE_LOCATION = "loc";

    private String from;
    private String from_MemberRole;///发送方成员角色
    private String to;
    private String to_MemberRole;//接受方成员角色
    private String datetime;
    /**
     * Defaults to 0 when never set, which convertToEMMessage would send as the SendTime value "0".
     */
    private long timestamp;//时间戳

    private String bodies_type;
    private String bodies_msg;
    private float bodies_length;
    private String bodies_url;
    private String bodies_filename;
    private String bodies_secret;

    private String from_nickname;
    private String to_nickname;
    private String from_avatar;
    private String to_avatar;

    private String bodies_thumb;
    private String bodies_thumb_secret;

    /**
     * When this is null, convertToEMMessage builds nothing and returns null.
     */
    private Ext ext;
    //转换成的消息
    private EMMessage message;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDatetime() {
        return datetime;
    }

    public boolean isAudioType() {
        return TYPE_AUDIO.equals(bodies_type);
    }

    public boolean isImgType() {
        return TYPE_IMG.equals(bodies_type);
    }

    public boolean isVideoType() {
        return TYPE_VIDEO.equals(bodies_type);
    }

    public boolean isLocationType() {
        return TYPE_LOCATION.equals(bodies_type);
    }

    public String getFrom_MemberRole() {
        return from_MemberRole;
    }

    public void setFrom_MemberRole(String from_MemberRole) {
        this.from_MemberRole = from_MemberRole;
    }

    public String getTo_MemberRole() {
        return to_MemberRole;
    }

    public void setTo_MemberRole(String to_MemberRole) {
        this.to_MemberRole = to_MemberRole;
    }

    public boolean isTxtType() {
        return TYPE_TXT.equals(bodies_type);
    }

    public String getBodiesMsg() {
        return bodies_msg;
    }

    public void setBodies_msg(String msg) {
        this.bodies_msg = msg;
    }

    public float getBodiesLength() {
        return bodies_length;
    }

    public String getBodiesUrl() {
        return bodies_url;
    }

    public String getBodies_thumb() {
        return bodies_thumb;
    }

    public void setBodies_thumb(String bodies_thumb) {
        this.bodies_thumb = bodies_thumb;
    }

    public String getBodies_thumb_secret() {
        return bodies_thumb_secret;
    }

    public void setBodies_thumb_secret(String bodies_thumb_secret) {
        this.bodies_thumb_secret = bodies_thumb_secret;
    }

    public String getBodiesFilename() {
        return bodies_filename;
    }

    public String getBodiesSecret() {
        return bodies_secret;
    }

    public String getFromNickname() {
        return from_nickname;
    }

    public String getToNickname() {
        return to_nickname;
    }

    public String getFromAvatar() {
        return from_avatar;
    }

    public String getToAvatar() {
        return to_avatar;
    }

    /**
     * Checks the types in a fixed order: audio, image, video, location, then text. Location yields
     * a not-supported string. Unknown or null types return "". Text returns bodies_msg, which can
     * be null; for example, type "txt" with msg "hi" gives "hi".
     */
    public String getMessageDigest(Context context) {
        // 获取content
        String digest = "";
        if (isAudioType()) {
            digest = getStrng(context, R.string.voice);
        } else if (isImgType()) {
            digest = getStrng(context, R.string.picture);
        } else if (isVideoType()) {
            digest = getStrng(context, R.string.video);
        } else if (isLocationType()) {
            digest = getStrng(context, R.string.location_not_supply);
        } else if (isTxtType()) {
            digest = getBodiesMsg();
        }

        return digest;
    }

    /**
     * Looks up a string resource through the given context, so the context must not be null.
     */
    private String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Leaves out the roles, timestamp, thumb fields, ext and the cached message.
     */
    @Override
    public String toString() {
        return "HistoryListItem [from=" + from + ", to=" + to + ", datetime=" + datetime + ", bodies_type="
                + bodies_type + ", bodies_msg=" + bodies_msg + ", bodies_length=" + bodies_length + ", bodies_url="
                + bodies_url + ", bodies_filename=" + bodies_filename + ", bodies_secret=" + bodies_secret
                + ", from_nickname=" + from_nickname + ", to_nickname=" + to_nickname + ", from_avatar=" + from_avatar
                + ", to_avatar=" + to_avatar + "]";
    }


    public long getTimestamp() {
        return timestamp;
    }


    /**
     * Maps only the audio, text and image types. Video, location and unknown codes return null, so
     * callers must allow for a null type.
     */
    public EMMessage.Type getType() {
        EMMessage.Type type = null;
        if (isAudioType()) {
            type = EMMessage.Type.VOICE;
        } else if (isTxtType()) {
            type = EMMessage.Type.TXT;
        } else if (isImgType()) {
            type = EMMessage.Type.IMAGE;
        }

        return type;
    }

    public Ext getExt() {
        return ext;
    }


    /**
     * Once a message is built it is cached and returned without being rebuilt, so later changes to
     * ext do not affect it. While ext is null, MessageType is null or not one of the six names,
     * message stays null and every call checks again. For example, MessageType
     * "eMessageBodyType_Bbs" gives a TXT receive message carrying up to eight attributes.
     */
    public EMMessage convertToEMMessage() {
        if (message == null) {
            if (ext != null) {
                if (ext.getMessageType() != null) {
                    String messageType = ext.getMessageType();

                    //交易信息、海米官方、国际物流助手、红包与优惠券相关、系统消息、论坛回复
                    if ("eMessageBodyType_TradeInfo".equals(messageType) || "eMessageBodyType_HaiMiOffical".equals(messageType)
                            || "eMessageBodyType_LogisticsAssistant".equals(messageType) || "eMessageBodyType_RedBagAndCoupon".equals(messageType)
                            || "eMessageBodyType_SystemMessage".equals(messageType) || "eMessageBodyType_Bbs".equals(messageType)
                            ) {
                        // No text body is set on the message here; the notification data travels
                        // only in the attributes below.
                        message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        setAttributeToEMMessage(message, "Title", ext.getTitle());
                        setAttributeToEMMessage(message, "Avatar", ext.getAvatar());
                        setAttributeToEMMessage(message, "Content", ext.getContent());
                        setAttributeToEMMessage(message, "NickName", ext.getNickName());
                        // Taken from this item's timestamp rather than Ext's SendTime.
                        // String.valueOf never returns an empty string, so this attribute is
                        // always set.
                        setAttributeToEMMessage(message, "SendTime", String.valueOf(getTimestamp()));
                        setAttributeToEMMessage(message, "MessageType", ext.getMessageType());
                        setAttributeToEMMessage(message, "URL", ext.getURL());
                        setAttributeToEMMessage(message, "ThumbURL", ext.getThumbURL());
                    }

                }
            }
        }
        return message;
    }

    /**
     * Skips null or empty values, so missing Ext fields never become attributes; for example, a
     * ThumbURL of "" leaves no ThumbURL key.
     */
    private void setAttributeToEMMessage(EMMessage message, String key, String value) {
        if (message != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            message.setAttribute(key, value);
        }
    }
}
