/*
 * Defines the contract between the message screen's view, which shows or hides the new-user
 * preferential entry and follows jump protocols, and its presenter, which drives those calls.
 */
package com.easemob.chatui.activity.msg;

import com.easemob.chatui.activity.msg.entity.VirtualBonusMsgData;
import com.seldalor.activity.Startable;
import com.seldalor.activity.BaseView;

public interface MsgContract {

    interface View extends BaseView<Presenter> {

        void showNewUserPreferential(VirtualBonusMsgData newUserData);

        void hideNewUserPreferential();

        void handleJumpProtocol(String protocol);

    }

    interface Presenter extends Startable {

        void onResume();

        void handleNewUserPreferentialClick(VirtualBonusMsgData bonusEntity);

    }

}
