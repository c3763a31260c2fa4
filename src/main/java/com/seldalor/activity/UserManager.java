/*
 * Singleton created lazily with double-checked locking. The identity fields are read from
 * SettingsStore once, when the instance is built, and later reads use the copies in memory. The
 * profile is cached in memory, and saveProfile also stores it as JSON so getProfile can rebuild
 * it. userCenterData is kept only while isMyself matches its member ID against memberId, and its
 * signature takes precedence over the local one. Login state depends only on memberId being
 * non-empty.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.MeProfileData;
import com.seldalor.userinfo.entity.UserCenterData;

/**
 * Process-wide holder of the signed-in user's fields. Most setters also write the value to
 * SettingsStore under a fixed key, so it survives a restart.
 */
public class UserManager {
    private MeProfileData profile;
    private UserCenterData userCenterData;
    /**
     * welcomeShown, newcomerFlag, urlForNewUser, appFirstInstall and signature live only in memory
     * and return to these defaults on every process start.
     */
    private boolean welcomeShown = false;
    private String newcomerFlag = "Y";
    private String urlForNewUser;
    private boolean appFirstInstall = false;
    private String userId = SettingsStore.getInstance().getString("USERID");
    private String memberId = SettingsStore.getInstance().getString("MEMBER_ID");
    private String nickName = SettingsStore.getInstance().getString("NICKNAME");
    private String mobile = SettingsStore.getInstance().getString("USERMOBILE");
    private String avatar = SettingsStore.getInstance().getString("AVATAR");

    private String guestSetFlag = SettingsStore.getInstance().getString("GUEST_SETFLAG");
    private String guestSex = SettingsStore.getInstance().getString("GUEST_SEX");
    private String guestBirthday = SettingsStore.getInstance().getString("GUEST_BIRTHDAY");
    private String signature;

    private UserManager() {
    }

    private static UserManager instance;

    /**
     * The first check without a lock skips locking once the instance exists. The second check
     * inside the lock keeps two threads from both constructing it.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the identity fields both in memory and in SettingsStore, so isLogin() is false
     * afterwards. The profile, signature, newcomer flag and previous login phone are not reset.
     */
    public void clear() {
        setMemberId(null);
        setUserId(null);
        setNickName(null);
        setMobile(null);
        setAvatar(null);
        setGuestSetFlag(null);
        setGuestSex(null);
        setGuestBirthday(null);
        userCenterData = null;
    }

    public boolean isLogin() {
        boolean blLogin = false;
        if (!TextUtils.isEmpty(memberId)) {
            blLogin = true;
        }
        return blLogin;
    }

    /**
     * Returns false while logged out. Otherwise it compares with equals, so a null argument gives
     * false.
     */
    public boolean isMyself(String memberID) {
        boolean isMyself = false;
        if (isLogin()) {
            if (memberId.equals(memberID)) {
                isMyself = true;
            }
        }
        return isMyself;
    }

    /**
     * Writes the user name under USERID in SettingsStore only; the userId in memory stays
     * unchanged until setUserId or setUserCenterData sets it. The member ID is also reported to
     * AdStatistics.
     */
    public void saveLogin(String memberID, String userName) {
        SettingsStore.getInstance().setSetting("USERID", userName);
        memberId = memberID;
        SettingsStore.getInstance().setSetting("MEMBER_ID", memberID);
        AdStatistics.setMemberId(HaitaoApplication.getContext(), memberID);
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberID) {
        this.memberId = memberID;
        SettingsStore.getInstance().setSetting("MEMBER_ID", memberID);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SettingsStore.getInstance().setSetting("USERID", userId);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        SettingsStore.getInstance().setSetting("USERMOBILE", mobile);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        // Also copies the name into the profile. When no profile is cached, that copy goes to an
        // object from getProfile that is not kept, so the change does not persist there.
        getProfile().setNickName(nickName);
        SettingsStore.getInstance().setSetting("NICKNAME", nickName);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        SettingsStore.getInstance().setSetting("AVATAR", avatar);
    }

    public void setGuestSetFlag(String setFlag) {
        this.guestSetFlag = setFlag;
        SettingsStore.getInstance().setSetting("GUEST_SETFLAG", setFlag);
    }

    public void setGuestSex(String sex) {
        this.guestSex = sex;
        SettingsStore.getInstance().setSetting("GUEST_SEX", guestSex);
    }

    public void setGuestBirthday(String birthday) {
        this.guestBirthday = birthday;
        SettingsStore.getInstance().setSetting("GUEST_BIRTHDAY", birthday);
    }

    public UserCenterData getUserCenterData() {
        // Drops the cached data when its member ID does not match the logged-in member, including
        // after logout, so data for another member is never returned.
        if (userCenterData != null && !isMyself(userCenterData.getMemberID())) {
            userCenterData = null;
        }
        return userCenterData;
    }

    public void setUserCenterData(UserCenterData data) {
        userCenterData = data;
        // For the logged-in member, the userId in memory becomes the mobile number from the data;
        // this value is not written to SettingsStore.
        if (data != null && isMyself(data.getMemberID())) {
            userId = data.getMobileNumber();
        }
    }

    public String getSignature() {
        // Uses the user-center signature when that data is held, and the local field otherwise.
        return userCenterData != null ? userCenterData.getSignature() : signature;
    }

    public void setSignature(String signature) {
        // Both copies are updated so getSignature returns the new value whichever source it reads.
        if (userCenterData != null) {
            userCenterData.setSignature(signature);
        }
        this.signature = signature;
    }

    public boolean isWelcomeShown() {
        return welcomeShown;
    }

    public void setWelcomeShown(boolean welcomeShow) {
        this.welcomeShown = welcomeShow;
    }

    public void setUrlForNewUser(String urlForNewUser) {
        this.urlForNewUser = urlForNewUser;
    }

    public boolean isNewcomer() {
        // Any value other than exactly Y, including null, counts as not a newcomer.
        return "Y".equals(newcomerFlag);
    }

    public void setNewcomerFlag(String newcomerFlag) {
        this.newcomerFlag = newcomerFlag;
    }

    public boolean isAppFirstInstall() {
        return appFirstInstall;
    }

    public void setAppFirstInstall(boolean appFirstInstall) {
        this.appFirstInstall = appFirstInstall;
    }

    public void saveProfile(MeProfileData meProfileData) {
        if (meProfileData != null) {
            // Because setMemberId runs here, saving a profile also makes isLogin true when the
            // profile has a member ID. A null profile is ignored entirely.
            setNewcomerFlag(meProfileData.getNewcomer());
            setMemberId(meProfileData.getMemberID());
            profile = meProfileData;
            SettingsStore.getInstance().saveObject("ME_PROFILE", new Gson().toJson(meProfileData));
            String phone = meProfileData.getMobileNumber();
            if (!TextUtils.isEmpty(phone)) {
                setMobile(phone);
                // Also stores the phone under previous_login_phone, which getPreviousLoginPhone
                // reads back.
                savePreviousLoginPhone(phone);
            }
        }
    }

    private void savePreviousLoginPhone(String phone) {
        setMobile(phone);
        SettingsStore.getInstance().setSetting("previous_login_phone", phone);
    }

    public String getPreviousLoginPhone() {
        // Returns an empty string rather than null when no phone has been saved.
        return SettingsStore.getInstance().getString("previous_login_phone", "");
    }

    public MeProfileData getProfile() {
        MeProfileData profile;
        if (this.profile != null) {
            profile = this.profile;
        } else {
            profile = new MeProfileData();
            // A parse error is printed and the blank MeProfileData created above is returned
            // instead. The result is not cached, so each call without a saved profile reads
            // SettingsStore again.
            try {
                String meString = (String) SettingsStore.getInstance().readObject("ME_PROFILE");
                if (!TextUtils.isEmpty(meString)) {
                    profile = new Gson().fromJson(meString, MeProfileData.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return profile;
    }
}
