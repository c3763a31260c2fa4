/*
 * Makes an upload copy of a local image in the upload directory, named by the MD5 generator from
 * the source file's name alone plus ".png". The work is skipped when that copy already exists,
 * unless the caller forces recompression.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ImageUtil;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;

public class ImageCompressor {
	
	private final static String TAG = ImageCompressor.class.getSimpleName();
	
	private static MD5FileNameGenerator fileNameGenerator;

	 /**
	  * Does not force recompression and passes a maximum size of 0, leaving its meaning to
	  * ImageUtil.
	  */
	 public static String compressImage(String imagePath){
		 return compressImage(imagePath,false,0);
	 }

	public static String compressImage(String imagePath, boolean isCompressExist, int maxCompressSize) {
		// Stays null when the path is empty or does not name an existing regular file.
		String imgPath = null;
		if(!TextUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);
			if(imageFile.exists() && imageFile.isFile()) {
				String fileMd5Name = getFileNameGenerator().generate(imageFile.getName());
				File imgFolder = new File(StoragePaths.uploadDir);
				if(!imgFolder.exists()){
					try {
						imgFolder.mkdirs();
					} catch (Exception e) {
						DebugLog.e(TAG,"创建图片文件上传文件夹出错",e);
					}
				}
				imgPath = StoragePaths.uploadDir + fileMd5Name + ".png";
				if(isCompressExist || !new File(imgPath).exists()) {
					imgPath = ImageUtil.filterUploadImg(imagePath,imgPath,maxCompressSize);
				}
			}
		}
		return imgPath;
	}
	
	public static MD5FileNameGenerator getFileNameGenerator() {
		if(fileNameGenerator == null) {
			fileNameGenerator = new MD5FileNameGenerator();
		}
		return fileNameGenerator;
	}
}
