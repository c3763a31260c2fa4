package com.seldalor.activity;

public class CubicEasing implements Easing {

    /*
    ** Easing equation function for a cubic (t^3) easing out: decelerating to zero velocity.
    **
    ** @param t		Current time.
    ** @param b		Start value.
    ** @param c		Final value.
    ** @param d		Duration of animation.
    ** @return		The correct value.
    */
    public double easeOut(double t, double b, double c, double d) {
        // t1 runs from -1 at t=0 to 0 at t=d, so the result moves from b to b+c and c acts as the
        // change; e.g. at t=d/2 it gives b + 0.875c.
        double t1 = t / d - 1;
        return c * (t1 * t1 * t1 + 1) + b;
    }

	
	/*
	** Easing equation function for a cubic (t^3) easing in/out: acceleration until halfway, then deceleration.
	**
	** @param t		Current time.
	** @param b		Start value.
	** @param c		Final value.
	** @param d		Duration of animation.
	** @return		The correct value.
	*/

    public double easeInOut(double t, double b, double c, double d) {
        // t is rescaled to 0..2 over the duration: the first half rises cubically to b+c/2, then t
        // is shifted to -1..0 and eases out to b+c. d must be nonzero.
        return ((t /= d / 2) < 1) ?
                c / 2 * t * t * t + b :
                c / 2 * ((t -= 2) * t * t + 2) + b;
    }
}
