/*
 * Runs a one-to-one chat screen. onCreate checks the chat login and the partner id, builds the
 * list and restores the draft. onResume rebuilds the rows from the local conversation and marks it
 * read, and onPause stores the input as a draft. Typed text and cards both go through sendMessage,
 * which adds the message to the local conversation before the network send so the refreshed list
 * shows it at once. Each message is reshaped into the JSON of a history record so one adapter
 * draws both local and server history.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldalor.activity.ChatHistoryAdapter;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.VoicePlayerManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.CommonTitle;
import com.seldalor.message.entity.ChatDraftEntity;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.message.wander.entity.HistoryListItem;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat with one user (extra "userId"): shows the conversation's messages, sends the text typed
 * in the input bar, and keeps the unsent text as the conversation's draft. A card passed as
 * "IDefineMessageFlag" is sent on opening when "IS_DIRECT_SEND" is true.
 */
public class ChatActivity extends BaseActivity implements CommonTitle.OnTitleIconClickListener {
    private static final String TAG = ChatActivity.class.getSimpleName();
    private String userId;
    /**
     * The partner's role, written into each row on the partner's side: to_MemberRole for sent
     * messages, from_MemberRole for received ones.
     */
    private String memberRole;
    private EMConversation conversation;
    private ChatHistoryAdapter adapter;
    /**
     * Passed to the adapter once, so refreshMessages refills this same list in place instead of
     * replacing it.
     */
    private ArrayList<HistoryListItem> historyItems = new ArrayList<HistoryListItem>();
    private EditText editText;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the history screen, without a chat session the screen closes and a login starts.
        if (!EMChat.getInstance().isLoggedIn()) {
            ToastUtil.showToast(R.string.retry_login);
            EasemobLoginManager.getInstance().login(this, null);
            finish();
            return;
        }
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        memberRole = getIntent().getStringExtra("MemberRole");
        setContentViewById(R.layout.activity_chat);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ChatHistoryAdapter(this, historyItems, listView);
        adapter.setChatUserAvatar(getIntent().getStringExtra("Avatar"));
        listView.setAdapter(adapter);

        // Still null when onCreate ended early, and the null checks in onResume and onPause cover
        // that case.
        conversation = EMChatManager.getInstance().getConversation(userId);
        // Only the first stored draft for this user is restored, with the cursor placed at its
        // end.
        List<ChatDraftEntity> drafts = findDrafts();
        if (!drafts.isEmpty()) {
            editText.setText(drafts.get(0).getContent());
            editText.setSelection(editText.length());
        }
        IDefineMessageFlag card = (IDefineMessageFlag) getIntent().getSerializableExtra("IDefineMessageFlag");
        // Sent once, not again when the screen is recreated.
        if (savedInstanceState == null && card != null && getIntent().getBooleanExtra("IS_DIRECT_SEND", false)) {
            sendCard(card);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversation != null) {
            refreshMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (conversation != null) {
            saveDraft();
        }
        VoicePlayerManager.stopAll();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initTopView() {
        String nickName = getIntent().getStringExtra("NickName");
        topView.setTitle(TextUtils.isEmpty(nickName) ? getIntent().getStringExtra("userId") : nickName);
        topView.setOnTitleIconClickListener(this);
    }

    @Override
    public void onLeftIconClick(View view) {
        finish();
    }

    @Override
    public void onRightIconClick(View view) {
    }

    @Override
    public void onMessageIconClick(View view) {
    }

    /**
     * The send button: sends the typed text, if any, and clears the input.
     */
    public void send(View view) {
        String text = editText.getText().toString();
        // Whitespace-only input is not sent, but other text goes out untrimmed, so "  hi " keeps
        // its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        sendMessage(message);
        editText.setText("");
    }

    /**
     * A card travels as a text message whose attributes are the card's fields (MessageType,
     * ProductID, ...), read back as the row's ext; its text is the card's title.
     */
    private void sendCard(IDefineMessageFlag card) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Gson turns the card's fields into a JSON object, and each field becomes a string
        // attribute of the message, so the card reaches the other side as message attributes.
        JsonObject fields = gson.toJsonTree(card).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            message.setAttribute(field.getKey(), field.getValue().getAsString());
        }
        // The visible text is the Title attribute just copied from the card, or empty when the
        // card had none.
        message.addBody(new TextMessageBody(message.getStringAttribute("Title", "")));
        sendMessage(message);
    }

    private void sendMessage(EMMessage message) {
        // The partner id is the receiver. The local conversation gets the message before the send
        // starts, so the list can show it while it is in flight.
        message.setReceipt(userId);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // The callback may arrive off the main thread, so the toast is posted back to it.
            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(error);
                    }
                });
            }
        });
        // Redraws right away rather than on success, so a pending message appears immediately.
        refreshMessages();
    }

    /**
     * Shows the conversation oldest first, scrolled to the newest, and marks it read.
     */
    private void refreshMessages() {
        // Opening or returning to the screen counts as reading every message.
        conversation.resetUnreadMsgCount();
        historyItems.clear();
        // Rows are rebuilt from scratch each time, one per message, in the conversation's order.
        for (EMMessage message : conversation.getAllMessages()) {
            historyItems.add(toHistoryItem(message));
        }
        adapter.refreshAndSelect(historyItems.size() - 1);
    }

    /**
     * The row of a message, in the form of the server's history records.
     */
    private HistoryListItem toHistoryItem(EMMessage message) {
        // Direction decides which side gets the member role: for a sent message the partner is the
        // receiver.
        boolean sent = message.direct == EMMessage.Direct.SEND;
        JsonObject item = new JsonObject();
        item.addProperty("from", message.getFrom());
        item.addProperty("to", message.getTo());
        item.addProperty(sent ? "to_MemberRole" : "from_MemberRole", memberRole);
        item.addProperty("timestamp", message.getMsgTime());
        // Only text bodies get bodies_type and bodies_msg; other message types produce rows with
        // just the addresses, the time and ext.
        if (message.getBody() instanceof TextMessageBody) {
            item.addProperty("bodies_type", "txt");
            item.addProperty("bodies_msg", ((TextMessageBody) message.getBody()).getMessage());
        }
        // The message's attributes become ext, the same place where the card fields set by
        // sendCard are read back.
        item.add("ext", gson.toJsonTree(message.ext()));
        // Going through JSON lets Gson fill the history item with the field names the server
        // records use.
        return gson.fromJson(item, HistoryListItem.class);
    }

    private List<ChatDraftEntity> findDrafts() {
        // Drafts are keyed by the partner id in the userName column.
        return DataSupport.where("userName = ?", userId).find(ChatDraftEntity.class);
    }

    /**
     * Keeps the unsent text as the conversation's draft, or drops the draft when the input is empty.
     */
    private void saveDraft() {
        String content = editText.getText().toString();
        List<ChatDraftEntity> drafts = findDrafts();
        // Reuses the first stored draft so a conversation keeps one record; a new entity is
        // created only when none exists.
        ChatDraftEntity draft = drafts.isEmpty() ? new ChatDraftEntity() : drafts.get(0);
        // TextUtils.isEmpty checks length only, so whitespace left in the box is still kept as a
        // draft.
        if (!TextUtils.isEmpty(content)) {
            draft.setUserName(userId);
            draft.setContent(content);
            draft.save();
        } else if (!drafts.isEmpty()) {
            draft.delete();
        }
    }
}
