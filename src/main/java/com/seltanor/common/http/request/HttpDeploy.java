/*
 * Serves canned responses for URLs from a CSV file at a fixed path under external storage, read as
 * GBK. In each row the first column is the URL and the second is "success" or "fail". For a
 * success row, the third column is JSON handed to onResult; for a fail row, the third column is an
 * integer error code and an optional fourth column is a message, both passed to onError.
 * readDeployFile only reads the file and logs each column.
 */
package com.seltanor.common.http.request;

import android.text.TextUtils;
import android.util.Log;

import com.csvreader.CsvReader;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.SDCardHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HttpDeploy {
	private final static String TAG = HttpDeploy.class.getSimpleName();
	private String path = SDCardHelper.getExternalStorageDirectory()
			+ "/seltanor/deploy.csv";
	private final static String DEPLOY_SUCCESS = "success";
	private final static String DEPLOY_FAIL = "fail";


	public void readDeployFile() {
		CsvReader reader = null;
		List<String[]> dataList = new ArrayList<String[]>();

		try {
			// Every record is read first and then logged; errors are logged, and the reader is
			// closed in finally.
			reader = new CsvReader(path, ',', Charset.forName("gbk"));
			while (reader.readRecord()) {
				String[] deployArray = reader.getValues();
				dataList.add(deployArray);
			}
			for (int i = 0; i < dataList.size(); i++) {
				String[] colomnArray = dataList.get(i);
				for (int j = 0; j < colomnArray.length; j++) {

					Log.w(TAG, "colomn = " + colomnArray[j]);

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
	 * 从本地的deploy.csv文件中匹配是否存在指定URL的返回数据
	 */
	public String[] getDeployRowContent(String url) {
		// A null or empty URL never matches.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
	
		File file = new File(path);
		String[] deployArray = null;
		if (file.exists()) {
			CsvReader reader = null;
			List<String[]> dataList = new ArrayList<String[]>();
	
			try {
				reader = new CsvReader(path, ',', Charset.forName("gbk"));
				while (reader.readRecord()) {
					deployArray = reader.getValues();
					dataList.add(deployArray);
					if (deployArray != null && deployArray.length > 0) {
						// The first row whose first column equals the URL wins; returning from
						// inside try still runs finally, which closes the reader.
						if (url.equals(deployArray[0])) {
							return deployArray;
						}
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
		// Also reached when the file is missing, no row matches, or reading fails.
		return null;
	}
	
	/**
	 * 处理URL对应的本地资源文件
	 */
	public boolean handleDeploy(String url, OnRequestResultListener listener) {
		String[] deployArray = getDeployRowContent(url);
		if (deployArray == null) {
			return false;
		}
		for (String colomn : deployArray) {
			DebugLog.w(TAG, "sdcard deploy | column = " + colomn);
		}
		// At least three columns are needed; for example "url,success,{"a":1}" calls onResult with
		// that JSON, and "url,fail,404,msg" calls onError(404, "msg").
		if (deployArray.length > 2) {
			if (DEPLOY_SUCCESS.equals(deployArray[1])) {
				if (listener != null) {
					try {
						listener.onResult(new JSONObject(deployArray[2]));
						return true;
					} catch (Exception e) {
						// Invalid JSON is logged and the method returns false.
						DebugLog.w(TAG, "", e);
					}
				}
			} else if (DEPLOY_FAIL.equals(deployArray[1])) {
				if (listener != null) {
					if (deployArray.length > 3) {
						// A non-numeric code makes Integer.valueOf throw NumberFormatException,
						// and nothing here catches it.
						listener.onError(Integer.valueOf(deployArray[2]),
								deployArray[3]);
					} else {
						listener.onError(Integer.valueOf(deployArray[2]), null);
					}
					return true;
				}
			}
		}
		// Also returned when the listener is null or the status is neither value.
		return false;
	}
}
