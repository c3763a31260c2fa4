/*
 * Decides whether the message screen shows the new-user preferential entry. On each resume it
 * either reuses bonus data fetched earlier or requests it from MsgDataSource, then updates the
 * view. A failed request leaves the cached data null, so the next onResume tries again.
 */
package com.easemob.chatui.activity.msg;

import com.easemob.chatui.activity.msg.datasource.MsgDataSource;
import com.easemob.chatui.activity.msg.entity.VirtualBonusMsgData;
import com.seldalor.activity.UserManager;

public class MsgPresenter implements MsgContract.Presenter {

    private static final String TAG = "MsgPresenter";
    private MsgContract.View mView;
    private MsgDataSource mDataSource;
    private VirtualBonusMsgData mVirtualBonusMsgData;

    public MsgPresenter(MsgContract.View mView) {
        this.mView = mView;
        this.mDataSource = new MsgDataSource();
    }

    @Override
    public void start() {

    }

    @Override
    public void onResume() {
        // After a successful fetch the data is cached for this presenter's lifetime and is never
        // re-requested; only the login-based visibility is re-evaluated.
        if (hasVirtualBonusMsgDataGotOnce()) {
            updateVirtualBonusUI();
        } else {
            mDataSource.getVirtualBonus(new MsgDataSource.OnVirtualBonusGetCallback() {
                @Override
                public void onDataGot(VirtualBonusMsgData bonusEntity) {
                    mVirtualBonusMsgData = bonusEntity;
                    updateVirtualBonusUI();
                }

                @Override
                public void onFailed() {
                }
            });

        }
    }

    private void updateVirtualBonusUI() {
        if (mVirtualBonusMsgData != null) {
            // Logged-out users always see the entry, while logged-in users see it only when the
            // data allows display after login; missing data hides it.
            if (UserManager.getInstance().isLogin()){
                if (mVirtualBonusMsgData.showAfterLogin()) {
                    mView.showNewUserPreferential(mVirtualBonusMsgData);
                } else {
                    mView.hideNewUserPreferential();
                }
            } else {
                mView.showNewUserPreferential(mVirtualBonusMsgData);
            }
        } else {
            mView.hideNewUserPreferential();
        }
    }

    private boolean hasVirtualBonusMsgDataGotOnce() {
        return mVirtualBonusMsgData != null;
    }

    @Override
    public void handleNewUserPreferentialClick(VirtualBonusMsgData bonusEntity) {
        // The item is marked read before the view follows its scheme.
        bonusEntity.setHasRead();
        mView.handleJumpProtocol(bonusEntity.getMessageScheme());
    }
}
