package com.seldalor.activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class RequestHandle {
    
	/**
	 * The request object that this wrapper controls.
	 */
	private final WeakReference<Future<?>> requestRef;

	/**
	 * Creates a new wrapper for the given request.
	 * 
	 * @param request
	 *            The request to wrap.
	 */
	public RequestHandle(Future<?> request) {
		// Weak, so the handle never keeps the request alive; once collected every query below
		// returns true.
		requestRef = new WeakReference<Future<?>>(request);
	}

	/**
	 * Attempts to cancel this request.
	 * 
	 * @return <tt>true</tt> if the request was cancelled or no longer exists
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		Future<?> request = requestRef.get();
		// A request already collected counts as successfully cancelled.
		return request == null || request.cancel(mayInterruptIfRunning);
	}

	/**
	 * @return <tt>true</tt> if the request is done or no longer exists
	 */
	public boolean isRequestFinished() {
		Future<?> request = requestRef.get();
		return request == null || request.isDone();
	}

	/**
	 * @return <tt>true</tt> if the request was cancelled or no longer exists
	 */
	public boolean isRequestRunning() {
		Future<?> request = requestRef.get();
		// Reports the cancelled state; a collected request also gives true.
		return request == null || request.isCancelled();
	}

	/**
	 * Deletes reference to request if it has been completed or cancelled, thus
	 * allowing for GC to clean up the memory allocated by underlying request.
	 * 
	 * @return <tt>true</tt> if request referenced has finished or been
	 *         cancelled, <tt>false</tt> otherwise
	 */
	public boolean clearIfFinished() {
		// Dropping the reference makes every later call return true.
		boolean result = isRequestRunning() || isRequestFinished();
		if (result) {
			requestRef.clear();
		}
		return result;
	}
}
