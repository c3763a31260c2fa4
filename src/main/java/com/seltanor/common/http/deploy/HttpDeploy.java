/*
 * Lets a request be answered from a CSV file on external storage instead of the network. Rows are
 * found by their first column and turned into listener callbacks. The file is reopened and read as
 * GBK, comma-separated, on every lookup, so edits take effect without a restart. handleDeploy
 * returns true only when it has called the listener, which tells the caller it can skip the real
 * request.
 */
package com.seltanor.common.http.deploy;

import android.text.TextUtils;
import android.util.Log;

import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.SDCardHelper;
import com.csvreader.CsvReader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class HttpDeploy {
    private static final String DEPLOY_FAIL = "fail";
    private static final String DEPLOY_SUCCESS = "success";
    private static final String TAG = HttpDeploy.class.getSimpleName();
    /**
     * Fixed when the object is created, under the external storage root.
     */
    private String path = SDCardHelper.getExternalStorageDirectory() + "/seltanor/deploy.csv";

    /**
     * Reads every record and logs each column, returning nothing. A missing file or a parse error
     * is logged and swallowed, and the reader is closed in every case.
     */
    public void readDeployFile() {
        CsvReader reader = null;
        try {
            ArrayList<String[]> deployCsvs = new ArrayList<String[]>();
            reader = new CsvReader(path, ',', Charset.forName("gbk"));
            String[] rowStrArray = null;
            while (reader.readRecord()) {
                rowStrArray = reader.getValues();
                deployCsvs.add(rowStrArray);
            }
            for (int row = 0; row < deployCsvs.size(); row++) {
                String[] deployGroup = deployCsvs.get(row);
                for (int column = 0; column < deployGroup.length; column++) {
                    Log.w(TAG, "colomn = " + deployGroup[column]);
                }
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns null when searchStr is empty, the file is absent, no row matches, or reading fails.
     */
    public String[] getDeployRowContent(String searchStr) {
        String[] result = null;
        if (!TextUtils.isEmpty(searchStr)) {
            File file = new File(path);
            if (file.exists()) {
                CsvReader reader = null;
                try {
                    ArrayList<String[]> deployCsvs = new ArrayList<String[]>();
                    reader = new CsvReader(path, ',', Charset.forName("gbk"));
                    String[] rowStrArray = null;
                    while (reader.readRecord()) {
                        rowStrArray = reader.getValues();
                        deployCsvs.add(rowStrArray);
                        rowStrArray = reader.getValues();
                        // The match is exact and case-sensitive on the first column of a non-empty
                        // row, and reading stops at the first hit.
                        if (rowStrArray != null && rowStrArray.length > 0 && searchStr.equals(rowStrArray[0])) {
                            result = rowStrArray;
                            break;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.w(TAG, "", e);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the row for searchStr; column 1 chooses between the success and fail branches.
     */
    public boolean handleDeploy(String searchStr, OnRequestResultListener listener) {
        String[] rowArray = getDeployRowContent(searchStr);
        if (rowArray != null) {
            for (String columnStr : rowArray) {
                DebugLog.w(TAG, "sdcard deploy | column = " + columnStr);
            }
            // 行格式: url,success,响应json
            if (rowArray.length > 2) {
                if (DEPLOY_SUCCESS.equals(rowArray[1])) {
                    if (listener != null) {
                        try {
                            // If column 2 is not valid JSON, the exception is logged and the
                            // method returns false, so the caller goes on with the real request.
                            listener.onResult(new JSONObject(rowArray[2]));
                            return true;
                        } catch (Exception e) {
                            DebugLog.w(TAG, "", e);
                        }
                    }
                } else if (DEPLOY_FAIL.equals(rowArray[1])) {
                    // With a null listener nothing is called and false is returned, even for a
                    // matching row.
                    if (listener != null) {
                        // 行格式: url,fail,错误码[,错误信息]
                        if (rowArray.length > 3) {
                            // For example, "api/x,fail,404,Not found" calls onError(404, "Not
                            // found"), and "api/x,fail,500" calls onError(500, null). A code
                            // column that is not numeric throws NumberFormatException, which is
                            // not caught here.
                            listener.onError(Integer.valueOf(rowArray[2]), rowArray[3]);
                        } else {
                            listener.onError(Integer.valueOf(rowArray[2]), null);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
