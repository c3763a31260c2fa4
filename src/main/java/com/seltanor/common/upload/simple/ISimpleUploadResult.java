package com.seltanor.common.upload.simple;

import com.seltanor.common.http.request.IRequestResult;

/**
 * 上传结果实体的标记接口
 */
public interface ISimpleUploadResult extends IRequestResult {
}
