/*
 * Wraps a LoginActivity as a no-argument function that closes that activity when called.
 */
package com.seltanor.guadou

class FinishActivityAction(private val activity: LoginActivity): ()->Unit {
    override fun invoke() {
        activity.finish()
    }
}
