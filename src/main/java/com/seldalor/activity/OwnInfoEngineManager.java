/*
 * Process-wide entry point that starts one OwnInfoEngine per refresh. It keeps each engine in a
 * list until that engine's completion callback runs, so the engine and its maps stay referenced
 * while the request is pending.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.seldalor.live.detail.entity.LiveDetailData;

import java.util.ArrayList;
import java.util.List;

public class OwnInfoEngineManager {
    public static final String TAG = OwnInfoEngineManager.class.getSimpleName();
    private static OwnInfoEngineManager instance;
    private List<OwnInfoEngine> engines = new ArrayList<>();

    private OwnInfoEngineManager() {
    }

    public static OwnInfoEngineManager getInstance() {
        if (instance == null) {
            synchronized (OwnInfoEngineManager.class) {
                if (instance == null) {
                    instance = new OwnInfoEngineManager();
                }
            }
        }
        return instance;
    }

    public void refreshOwnInfo(Context context, List<OwnInfoItem> ownInfoItems, OwnInfoEngine.RefreshCompleteListener onRefreshCompleteListener) {
        // When no user is logged in, nothing happens and the listener is never called.
        if (PageHelper.isLogin()) {
            final OwnInfoEngine ownInfoEngine = new OwnInfoEngine(ownInfoItems);
            engines.add(ownInfoEngine);
            ownInfoEngine.refresh(context, new OwnInfoEngine.RefreshCompleteListener() {
                @Override
                public void onRefreshComplete() {
                    if (onRefreshCompleteListener != null) {
                        DebugLog.i(TAG, "onRefreshComplete");
                        onRefreshCompleteListener.onRefreshComplete();
                    }
                    // The engine leaves the list only after the caller's listener, if any, has
                    // run.
                    engines.remove(ownInfoEngine);
                }
            });
        }
    }

    /**
     * Builds the single-item list used to refresh the follow state of one live detail.
     */
    public static class OwnInfoItemFactory {
        public static List<OwnInfoItem> createOwnInfoItems(LiveDetailData liveDetailData) {
            List<OwnInfoItem> rst = new ArrayList<>();
            rst.add(new LiveDetailOwnInfoItem(liveDetailData));
            return rst;
        }

    }
}
