/*
 * Runnable that sleeps 400 ms on the thread running it, then calls sendEmptyMessage(0) on the
 * keyboard's a; an interrupt skips the send.
 */
package com.seldalor.activity;

import cmb.pb.util.CMBKeyboardFunc;

public class DelayedSendTask implements Runnable {
	final CMBKeyboardFunc keyboard;

	public DelayedSendTask(CMBKeyboardFunc func) {
		this.keyboard = func;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(400L);
			this.keyboard.a.sendEmptyMessage(0);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
