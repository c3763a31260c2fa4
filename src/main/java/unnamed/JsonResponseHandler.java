package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handler of a JSON reply of the older request helpers. The reply's flag tells the outcome: 1 is
 * success, -100 an ended session, any other value a failure whose msg is shown.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        int flag = response.optInt("flag");
        if (flag == 1) {
            onLoadSuccess(response);
        } else if (flag == -100) {
            onSessionExpired(response);
        } else {
            onLoadFail(response);
        }
    }

    public void onLoadSuccess(JSONObject result) {
    }

    public void onLoadFail(JSONObject result) {
        String msg = result == null ? null : result.optString("msg");
        if (msg != null && msg.length() > 0) {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * The server ended the session: the stored user is cleared, so the next action asks to log in.
     */
    public void onSessionExpired(JSONObject result) {
        UserManager.getInstance().clear();
        onLoadFail(result);
    }
}
