/*
 * One ad record carrying text, pictures, links, colors and a scene. getPictureWebpFirst prefers
 * the webp picture. getRefererCode falls back to the Hm_Source query parameter of HaimiScheme.
 * Each read of getHaimiScheme by a newcomer on a Newcomer-scene record also logs an analytics
 * event.
 */
package com.seldalor.ad.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.UserManager;

public class AdRecordItem {
    private String RefererCode;
    private String CastID;
    private String PictureWebp;
    private String Price;
    private String Picture;
    private String Redirect;
    private String Type;
    private String HaimiScheme;
    private String Description;
    private String SlideID;
    private String SlideName;
    private String wapURL;
    private String SlideNameColor;
    private String DescriptionColor;
    private String Scene;

    public String getPrice() {
        return Price;
    }

    public String getSlideID() {
        return SlideID;
    }

    public void setSlideID(String slideID) {
        SlideID = slideID;
    }

    public String getSlideName() {
        return SlideName;
    }

    public void setSlideName(String slideName) {
        SlideName = slideName;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    /**
     * A null or empty webp URL falls back to Picture, which may itself be null.
     */
    public String getPictureWebpFirst() {
        return TextUtils.isEmpty(PictureWebp) ? Picture : PictureWebp;
    }

    public String getRedirect() {
        return Redirect;
    }

    public void setRedirect(String redirect) {
        Redirect = redirect;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * The event is logged on every call, so reading the scheme several times for a newcomer on a
     * Newcomer-scene record logs it several times.
     */
    public String getHaimiScheme() {
        if (UserManager.getInstance().isNewcomer()) {
            if (!TextUtils.isEmpty(this.Scene) && "Newcomer".equals(this.Scene)) {
                AnalyticsHelper.onEventWithLog(HaitaoApplication.getContext(), "spree_shopping_newpeopleAD");
            }
        }
        return HaimiScheme;
    }

    public void setHaimiScheme(String haimiScheme) {
        HaimiScheme = haimiScheme;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getWapURL() {
        return wapURL;
    }

    public void setWapURL(String wapURL) {
        this.wapURL = wapURL;
    }

    public String getSlideNameColor() {
        return SlideNameColor;
    }

    public void setSlideNameColor(String slideNameColor) {
        SlideNameColor = slideNameColor;
    }

    public String getDescriptionColor() {
        return DescriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        DescriptionColor = descriptionColor;
    }

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public void setRefererCode(String refererCode) {
        this.RefererCode = refererCode;
    }

    /**
     * Example: with RefererCode empty and a scheme whose query has Hm_Source=abc, the result is
     * "abc". If that parameter is absent, getQueryParameter returns null. A parse exception is
     * logged and leaves "". With both fields empty, the result is "".
     */
    public String getRefererCode() {
        String refererCode = "";

        if (!TextUtils.isEmpty(this.RefererCode)) {
            refererCode = this.RefererCode;
        } else {
            if (!TextUtils.isEmpty(this.HaimiScheme)) {
                try {
                    refererCode = Uri.parse(this.HaimiScheme).getQueryParameter("Hm_Source");
                } catch (Exception e) {
                    DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                }
            }
        }

        return refererCode;
    }
}
