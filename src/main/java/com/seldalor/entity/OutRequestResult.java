/*
 * Empty implementation of IRequestResult with no fields or methods of its own.
 */
package com.seldalor.entity;

import com.seltanor.common.http.request.IRequestResult;

public class OutRequestResult implements IRequestResult {
}
