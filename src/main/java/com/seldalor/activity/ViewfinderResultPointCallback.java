/*
 * Bridges ZXing decoding to the scan overlay: every possible result point the decoder reports is
 * handed unchanged to the ViewfinderView's addPossibleResultPoint.
 */
package com.seldalor.activity;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.seldalor.base.scan.zxing.view.ViewfinderView;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	  private final ViewfinderView viewfinderView;

	  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
	    this.viewfinderView = viewfinderView;
	  }

	  @Override
	  public void foundPossibleResultPoint(ResultPoint point) {
	    viewfinderView.addPossibleResultPoint(point);
	  }
}
