/*
 * Bundles the startup response: slide data, startup images, cart count, profile, extra page links
 * and system config. The image helpers only ever look at the first startup image. The isValidate
 * helpers let callers test for missing parts before reading them.
 */
package com.seldalor.config.entity;

import android.text.TextUtils;

import com.lanvarex.entity.BaseEntity;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksData;
import com.seldalor.entity.CartCountData;
import com.seldalor.entity.MeProfileData;
import com.seldalor.entity.StartUpPictureData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 启动页数据
 */

public class StartUpData extends BaseEntity implements Serializable {

    private SystemGetSlideData system_get_slides;
    /**
     * The image list and the config start non-null, so a response lacking them still yields an
     * empty list and a default SystemGetConfigData, unless a setter replaces them. The other parts
     * start as null.
     */
    private ArrayList<StartUpPictureData> system_startup_images = new ArrayList<StartUpPictureData>();
    private CartCountData cart_count = null;
    private MeProfileData me_profile = null;
    private ExtraPageLinksData system_get_extra_app_info = null;
    private SystemGetConfigData system_get_config = new SystemGetConfigData();

    public SystemGetSlideData getSystemGetSlideData() {
        return system_get_slides;
    }


    /**
     * True only when the slide block and both its index and index_feed parts are present; their
     * record lists are not checked.
     */
    public boolean isValidateSlideData() {
        return system_get_slides != null && system_get_slides.getIndex() != null && system_get_slides.getIndex_feed() != null;
    }

    /**
     * Valid means there is at least one image and the first one has a non-empty path; later images
     * are never examined.
     */
    public boolean isValidateStartUpPictureData() {
        return system_startup_images != null && system_startup_images.size() > 0 && !TextUtils.isEmpty(system_startup_images.get(0).getImagePath());
    }

    /**
     * Unlike getStartUpPictureData, this returns the first image even when its path is empty.
     */
    public StartUpPictureData getFirstStartUpPictureData() {
        return system_startup_images != null && system_startup_images.size() > 0 ? system_startup_images.get(0) : null;
    }

    /**
     * Returns "" rather than null when the first image is missing or has no path.
     */
    public String getStartUpImage() {
        return isValidateStartUpPictureData() ? system_startup_images.get(0).getImagePath() : "";
    }

    public StartUpPictureData getStartUpPictureData() {
        return isValidateStartUpPictureData() ? system_startup_images.get(0) : null;
    }

    public ArrayList<StartUpPictureData> getSystem_startup_images() {
        return system_startup_images;
    }

    public void setSystem_startup_images(ArrayList<StartUpPictureData> system_startup_images) {
        this.system_startup_images = system_startup_images;
    }

    public CartCountData getCart_count() {
        return cart_count;
    }

    public void setCart_count(CartCountData cart_count) {
        this.cart_count = cart_count;
    }

    public MeProfileData getMe_profile() {
        return me_profile;
    }

    public void setMe_profile(MeProfileData me_profile) {
        this.me_profile = me_profile;
    }

    public SystemGetConfigData getSystem_get_config() {
        return system_get_config;
    }

    public void setSystem_get_config(SystemGetConfigData system_get_config) {
        this.system_get_config = system_get_config;
    }

    public ExtraPageLinksData getSystem_get_extra_app_info() {
        return system_get_extra_app_info;
    }

    public void setSystem_get_extra_app_info(ExtraPageLinksData system_get_extra_app_info) {
        this.system_get_extra_app_info = system_get_extra_app_info;
    }
}
