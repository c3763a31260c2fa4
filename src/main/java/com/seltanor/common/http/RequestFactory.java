/*
 * Creates business and image request objects and can register each one under a tag with the shared
 * RequestGroupManager, so that cancelRequestByTag later cancels the whole tagged group. It also
 * keeps one static map of base request parameters, returns cookies from CookieHelper, and measures
 * and clears the app's external pictures directory. The cache size comes from a recursive sum of
 * file lengths, which is then scaled to B, K, M or G.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.os.Environment;

import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.request.IBusinessRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 获取接口，图片请求接口
 * 
 */
public class RequestFactory {
	/**
	 * Null until setBaseParms is called; getBaseParams returns exactly the reference that was
	 * stored.
	 */
	private static Map<String, String> mBaseRequestParams = null;

	public static IBusinessRequest getRequest(Context context) {
		// The request is built with the application context, not the context the caller passed in.
		IBusinessRequest request = new BusinessRequestImp(context
				.getApplicationContext());
		return request;
	}

	/**
	 * 有标识的接口请求
	 */
	public static IBusinessRequest getRequest(Context context, String tag) {
		IBusinessRequest request = new BusinessRequestImp(context
				.getApplicationContext(), tag);
		// Registering under the tag is what lets cancelRequestByTag reach this request later.
		RequestGroupManager.getInstance().addRequestByTag(tag, request);
		return request;
	}

	public static IImageRequest getImageRequest(Context context) {
		IImageRequest request = new ImageRequestImp(context);
		return request;
	}

	public static IImageRequest getImageRequest(Context context, String tag) {
		// Unlike the business requests, image requests get the passed context itself.
		IImageRequest request = new ImageRequestImp(context);
		RequestGroupManager.getInstance().addRequestByTag(tag, request);
		return request;
	}

	/**
	 * 根据标识，取消该类型的请求
	 */
	public static void cancelRequestByTag(String tag) {
		RequestGroupManager.getInstance().cancelRequestsByTag(tag);
	}
	/**
	 * 得到所有的Cookie
	 */
	public static String getAllCookies(){
		return CookieHelper.getCookieHelper().getCookies();
	}

	public static void setBaseParms(Map<String, String> params) {
		mBaseRequestParams = params;
	}

	public static Map<String, String> getBaseParams() {
		return mBaseRequestParams;
	}
	
	/**
	 * 获取sd卡上缓存的图片的大小
	 */
	public static String getCahcheSize(Context context) {
		// Returns null for a null context, and an empty string when the directory is missing or
		// its total size is zero.
		String fileSizeString = null;
		if (context == null) {
			return fileSizeString;
		}
		fileSizeString = "";
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		long fileSize = getFileSize(dir);

		// Each unit is 1024 times the one before, and "#.00" keeps two decimals; for example 1536
		// bytes gives 1536 / 1024 = 1.5, formatted as "1.50K", and 500 bytes gives "500.00B".
		if (fileSize > 0) {
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileSize < 1024) {
				fileSizeString = df.format((double) fileSize) + "B";
			} else if (fileSize < 1048576) {
				fileSizeString = df.format((double) fileSize / 1024) + "K";
			} else if (fileSize < 1073741824) {
				fileSizeString = df.format((double) fileSize / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileSize / 1073741824) + "G";
			}
		}

		return fileSizeString;
	}
	
	private static long getFileSize(File f) {
		long size = 0;
		// 外部存储不可用时目录为null
		File flist[] = f == null ? null : f.listFiles();
		// A directory that cannot be listed adds nothing to the size.
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				// Subdirectories are summed recursively, so nested cache folders are counted.
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
	
	/**
	 * 清理图片缓存
	 */
	public static boolean clearChache(Context context) {
		// The context must not be null here; the method returns false when the pictures directory
		// is unavailable, and otherwise returns the result of delAllFile.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (null != dir) {
			String path = dir.getAbsolutePath();
			return delAllFile(path);
		}
		return false;
	}
	
	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		boolean flag = true;
		File file = new File(path);
		if (!file.exists()) {
			// A missing path or a plain file counts as success and nothing is deleted.
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		try {
			for (int i = 0; i < tempList.length; i++) {
				if (Environment.DIRECTORY_PICTURES.endsWith(File.separator)) {
					temp = new File(path + tempList[i]);
				} else {
					temp = new File(path + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					// The result of each delete is ignored, so files that could not be deleted
					// still leave the flag true.
					temp.delete();
				}
				if (temp.isDirectory()) {
					String filePath = path + "/" + tempList[i];
					// The folder is emptied first because File.delete does not remove a non-empty
					// directory.
					delAllFile(filePath);// 先删除文件夹里面的文件
					filePath = filePath.toString();
					File myFilePath = new File(filePath);
					myFilePath.delete(); // 再删除空文件夹
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only an exception turns the result false.
			flag = false;
		}
		return flag;
	}
}
