package com.seldalor.activity;

/**
 * Simple static checks.
 */
class Preconditions {

	/**
	 * Ensures the truth of an expression.
	 * @param expression
	 *            a boolean expression
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @throws AssertionError
	 *             if {@code expression} is false
	 */
	public static void assertTrue(boolean expression, String errorMessage) {
		// AssertionError is an Error, so catch (Exception) blocks do not intercept it.
		if (!expression) {
			throw new AssertionError(errorMessage);
		}
	}
}
