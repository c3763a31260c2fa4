/*
 * Keeps a WebSocket connection to the live broadcast server for one live id. requestServerInfo
 * fetches the server address over HTTP and then schedules a connect on a private handler thread.
 * That thread also parses every incoming frame, shows the stopped dialog for codes 7 and 8, hands
 * the rest to the BroadcastViewsHolder, and runs a heartbeat loop once the socket opens. The
 * connected, stopped and netConnected flags are shared between socket callbacks, the handler
 * thread and callers. A send while disconnected starts a new server lookup instead, and release()
 * stops the thread and closes the socket.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.syreVel.activity.VideoBaseActivity;
import com.syreVel.entity.BroadcastServerEntity;
import com.syreVel.entity.BroadcastServerInfo;
import com.syreVel.entity.VideoBroadcast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class VideoBroadcastController {

    private final String logTag = "VideoBroadcastControler";

    private WebSocketClient webSocketClient;

    private VideoBaseActivity activity;

    private HandlerThread handlerThread;
    private Handler handler;

    private BroadcastServerInfo serverInfo;

    private BroadcastViewsHolder viewsHolder;

    /**
     * Set by onOpen and cleared by scheduleConnect, by network loss, or by a close or error on the
     * current client; sendMessage writes only while it is true.
     */
    private volatile boolean connected;
    /**
     * Delay in ms for the next queued connect; it grows by 100 each time one is scheduled and
     * drops to 10 on a successful open, so from a fresh start attempts go out at 0, 100 and 200
     * ms.
     */
    private int connectDelay = 0;
    /**
     * Once set, the handler drops every message, so no connect, dispatch or ping follows. stop()
     * sets it before sending the exit message, which goes straight to the socket and so is still
     * sent.
     */
    private volatile boolean stopped;

    private String liveId;
    /**
     * Keeps server-info requests from overlapping; cleared on both success and error, and bypassed
     * when force is true.
     */
    private boolean requesting;

    /**
     * Only a change acts: going online starts a server lookup, going offline marks the socket
     * disconnected without closing it.
     */
    private volatile boolean netConnected;


    /**
     * The handler thread starts here, so each controller owns a running thread until release().
     */
    public VideoBroadcastController(VideoBaseActivity context, String liveId) {
        this.activity = context;
        this.liveId = liveId;
        handlerThread = new HandlerThread("WebSocketChatThread");
        handlerThread.start();
        handler = new WebSocketHandler(handlerThread.getLooper());
    }


    public void setViewsHolder(BroadcastViewsHolder mViewsHolder) {
        this.viewsHolder = mViewsHolder;
    }


    public void onNetStateChanged(boolean connect) {
        DebugLog.d(logTag, "onNetStateChanged : " + netConnected + " , " + connect);
        if (netConnected != connect) {
            netConnected = connect;
            if (netConnected) {
                requestServerInfo(activity, false);
            } else {
                connected = false;
            }
        }
    }


    public void stop() {
        stopped = true;
        sendMessage(BroadcastMessages.buildExitRoomMsg(liveId, serverInfo));
    }

    /**
     * Sends the message from buildLikeMsg; as with any send, when not connected it starts a server
     * lookup instead.
     */
    public void sendHeartbeat() {
        sendMessage(BroadcastMessages.buildLikeMsg(liveId, serverInfo));
    }


    /**
     * The thread is quit first so no queued connect or heartbeat runs afterwards. The socket is
     * closed whenever one was made, also after a drop or error cleared the connected flag.
     */
    public void release() {
        DebugLog.i(logTag, "clean");
        handlerThread.quit();
        handlerThread = null;
        if (handler != null) {
            handler = null;
        }
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
        this.activity = null;
    }

    /**
     * Nothing is scheduled without serverInfo, or after release(). A later network change or send
     * has to start the retry again.
     */
    private void scheduleConnect() {
        connected = false;
        if (serverInfo != null && handler != null) {
            handler.sendEmptyMessageDelayed(WebSocketHandler.toConnect, connectDelay);
            connectDelay += 100;
        } else {
            DebugLog.i(logTag, "toConnect  SerVerinfo is null !!! ");
        }
    }


    /**
     * Runs on the caller's thread. A message sent while disconnected is not queued: it is dropped
     * and, with the network up, a fresh server lookup begins, which leads to a reconnect.
     */
    private void sendMessage(String msg) {
        if (connected && webSocketClient != null) {
            webSocketClient.send(msg);
            DebugLog.i(logTag, "handleMessage send msg: " + msg);
        } else {
            if (netConnected) {
                requestServerInfo(activity, false);
            }
        }
    }


    /**
     * Runs on the handler thread; message codes are 1 to connect, 3 for an incoming frame's text,
     * 4 for a heartbeat tick and 5 to acknowledge a handled frame.
     */
    class WebSocketHandler extends Handler {

        public WebSocketHandler(Looper looper) {
            super(looper);
        }

        static final int toConnect = 1;
        private final int heartbeatWhat = 4;
        private final int ackWhat = 5;
        /**
         * Ticks are 5 s apart and each plain tick takes 5 off a start of 15, so 15, 10, 5, 0 sends
         * a ping on the third tick without a received frame, about every 15 s of silence.
         */
        private final int maxCountdown = 15;
        private final int resetCount = 5;

        private int countdown = maxCountdown;


        @Override
        public void handleMessage(Message msg) {
            DebugLog.i(logTag, "handleMessage what :" + msg.what + " isStop :" + stopped);
            if (stopped) {
                return;
            }
            switch (msg.what) {
                // Skipped when already connected, so a duplicate queued connect does nothing.
                case toConnect: {
                    if (!connected) {
                        connectWebSocket();
                    }
                    break;
                }
                case 3: {
                    if (msg.obj instanceof String) {
                        String resultStr = (String) msg.obj;
                        // Codes 7 and 8 show the stopped dialog instead of reaching the views
                        // holder; either way the frame is then acknowledged, which resets the ping
                        // countdown.
                        VideoBroadcast videoBroadcast = (VideoBroadcast) JsonUtil.parseJson(resultStr, VideoBroadcast.class);
                        DebugLog.i(logTag, "handleMessage get :" + videoBroadcast.toString());
                        int response = videoBroadcast.getResponse();
                        if (8 == response || 7 == response) {
                            activity.showStoppedDialog();
                        } else {
                            if (viewsHolder != null) {
                                viewsHolder.dispatch(videoBroadcast);
                            }
                        }
                        sendEmptyMessage(ackWhat);
                    }
                    break;
                }
                case heartbeatWhat: {
                    // send a ping once the countdown runs out without a reset
                    if (msg.arg1 == 0) {
                        // Ticks posted by this code carry arg1 0 and count down; a tick with a
                        // non-zero arg1 resets the countdown instead.
                        countdown -= resetCount;
                    } else {
                        countdown = maxCountdown;
                    }
                    if (countdown <= 0) {
                        countdown = maxCountdown;
                        VideoBroadcastController.this.sendMessage(BroadcastMessages.buildPingMsg());
                    }
                    // Each tick queues the next, so the loop runs until stopped makes the handler
                    // drop it or the thread quits.
                    sendEmptyMessageDelayed(heartbeatWhat, 5000);
                    break;
                }
                case ackWhat: {
                    countdown = maxCountdown;
                    break;
                }
            }

        }

        /**
         * Runs on the handler thread. A malformed URL returns without scheduling another attempt.
         * A client left from an earlier connect is closed before the new one is made.
         */
        private void connectWebSocket() {
            DebugLog.i("connectWebSocket ", "start");
            URI uri;
            try {
                uri = new URI(BroadcastMessages.buildWebSocketUrl(serverInfo));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (webSocketClient != null) {
                webSocketClient.close();
            }
            // Draft_17 picks the RFC 6455 protocol in the Java-WebSocket library. The callbacks
            // below run on the library's own thread, so onMessage hands the text to the handler as
            // message 3 instead of handling it there.
            webSocketClient = new WebSocketClient(uri, new Draft_17()) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    DebugLog.i("WebSocketClient ", "onOpen");
                    connected = true;
                    // A successful open resets the wait, so a reconnect after a later drop starts
                    // 10 ms out. A tick left from an earlier socket is dropped, so one heartbeat
                    // loop runs however often the socket reopens.
                    connectDelay = 10;
                    removeMessages(heartbeatWhat);
                    sendEmptyMessageDelayed(heartbeatWhat, 5000);
                    // Sent straight on the new client rather than through sendMessage.
                    send(BroadcastMessages.buildEntryRoomMsg(liveId, serverInfo));
                }

                @Override
                public void onMessage(String msg) {
                    DebugLog.i("WebSocketClient", "onMessage ： " + msg);
                    Message message = new Message();
                    message.what = 3;
                    message.obj = msg;
                    WebSocketHandler.this.sendMessage(message);
                }

                @Override
                public void onClose(int i, String reason, boolean b) {
                    DebugLog.i("WebSocketClient", "onClose ： " + reason);
                    // A client replaced by a reconnect leaves the new one's flag alone.
                    if (webSocketClient == this) {
                        connected = false;
                    }
                }

                @Override
                public void onError(Exception e) {
                    DebugLog.i("WebSocketClient", "onError ： " + e.getMessage());
                    // A client replaced by a reconnect leaves the new one's flag alone.
                    if (webSocketClient == this) {
                        connected = false;
                    }
                }
            };
            // connect() returns at once; the outcome arrives through onOpen or onError.
            webSocketClient.connect();
            DebugLog.i("connectWebSocket ", "end");
        }
    }

    /**
     * An empty live id ends here without a request. On success, a null server info keeps the
     * previous one and scheduleConnect still runs, which schedules nothing if none was ever
     * received. An error only clears the flag, so nothing retries until the next network change or
     * send.
     */
    public void requestServerInfo(Context context, boolean force) {
        DebugLog.d(logTag, "requestServerInfo : " + requesting);
        if (TextUtils.isEmpty(liveId)) {
            DebugLog.i(logTag, " requestServerInfo : mLiveId is empty!!! ");
        } else {
            if (force || !requesting) {
                requesting = true;
                Map<String, String> adParam = new HashMap<String, String>();
                adParam.put("liveId", liveId);
                IBusinessRequest businessRequest = RequestManager.getRequest(context);
                businessRequest.startRequest(ApiEndpoints.getBroadcastServerUrl(), adParam, new EntityRequestCallback(context, BroadcastServerEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        requesting = false;
                        DebugLog.i(logTag, " onRequestSuccess : " + requestResult);
                        if (requestResult instanceof BroadcastServerEntity) {
                            BroadcastServerInfo info = ((BroadcastServerEntity) requestResult).getData();
                            if (info != null) {
                                serverInfo = info;
                            }
                            scheduleConnect();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        requesting = false;
                        return super.onRequestError(errorCode, des);
                    }
                });
            }
        }
    }
}
