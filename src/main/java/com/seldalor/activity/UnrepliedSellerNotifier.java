/*
 * Walks every one-to-one chat of the logged-in user and, when the last message is an outgoing one
 * not yet handled, sends one auto-reply request naming the other party. The handled message ids
 * live in the singleton, so each message triggers at most one request while the process lives,
 * however often checkAndNotify runs.
 */
package com.seldalor.activity;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the chats whose last message is one the user sent and that the other side has not
 * answered, and tells the server once per such message (its auto-reply request), so that the
 * seller's automatic reply is sent.
 */
public class UnrepliedSellerNotifier {
    private static UnrepliedSellerNotifier instance;
    /**
     * Grows by one id per request sent and is not cleared here; it is lost when the process ends.
     */
    private final Set<String> notifiedMessageIds = new HashSet<String>();

    public static synchronized UnrepliedSellerNotifier getInstance() {
        if (instance == null) {
            instance = new UnrepliedSellerNotifier();
        }
        return instance;
    }

    public void checkAndNotify() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        List<EMConversation> conversations;
        Map<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
        // The SDK's map is copied while locked, so the loop and its network calls run without
        // holding the lock.
        synchronized (all) {
            conversations = new ArrayList<EMConversation>(all.values());
        }
        for (EMConversation conversation : conversations) {
            EMMessage last = conversation.getLastMessage();
            // add returns false for an id already present, so test and record happen in one step;
            // the id is recorded before the request, so a failed request is not repeated for that
            // message.
            if (conversation.isGroup() || last == null || last.direct != EMMessage.Direct.SEND
                    || !notifiedMessageIds.add(last.getMsgId())) {
                continue;
            }
            Map<String, String> params = new HashMap<String, String>();
            // The conversation's user name is the other party, sent as MemberID.
            params.put("MemberID", conversation.getUserName());
            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getAutoReplyUrl(), params,
                    new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            // Nothing is read from the reply.
                            return true;
                        }
                    });
        }
    }
}
