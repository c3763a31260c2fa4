/*
 * Decides on start whether to show the moment guide. For a logged-in user with no bound phone, it
 * requests the profile and shows the guide when escrow is paid. markMomentGuideShown stores the
 * shown flag, which start does not read.
 */
package com.seldalor.activity;

import com.seldalor.entity.MeProfileData;

public class MomentGuidePresenter implements MomentGuideContract.MomentGuidePresenterContract {
    private PasswordModel userApi;
    private MomentGuideContract.MomentGuideView  view;

    public MomentGuidePresenter(MomentGuideContract.MomentGuideView view) {
        this.view = view;
        userApi = new UserAccountApi();
    }

    @Override
    public void start() {
        if (UserManager.getInstance().isLogin() && !UserManager.getInstance().getProfile().hasBindPhone()) {
            userApi.requestProfile(new PasswordModel.ProfileCallback() {
                @Override
                public void onProfileLoaded(MeProfileData meProfileData) {
                    if (isEscrowPaid(meProfileData)) {
                        MomentGuidePresenter.this.view.showMomentGuide();
                    }
                }

                private boolean isEscrowPaid(MeProfileData meProfileData) {
                    // Only the exact value Y counts; null or any other value keeps the guide
                    // hidden. Putting the literal first keeps a null field from throwing.
                    return "Y".equals(meProfileData.getHasPaidEscrow());
                }
            });
        }
    }

    @Override
    public void markMomentGuideShown() {
        SettingsStore.getInstance().setSetting("HAS_SHOW_MOMENT_GUIDE", true);
    }
}
