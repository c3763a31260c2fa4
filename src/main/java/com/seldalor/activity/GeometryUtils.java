package com.seldalor.activity;

public class GeometryUtils {

    /**
     * Gets the angle from the vector given by two points
     *
     * @param pt0 trackPoint1
     * @param pt1 trackPoint0
     * @return Angle the vector defined by pt1 and pt0 has with the y-axis.
     */
    public static double getAngle(float[] pt0, float[] pt1) {
        // Arguments are passed in order, so the angle is taken from pt1 towards pt0, with no
        // snapping.
        return getAngle(pt0[0], pt0[1], pt1[0], pt1[1], 0);
    }

    /**
     * Gets the angle from the vector given by two points
     *
     * @param xPos1  trackPoint1 x coordinate
     * @param yPos1  trackPoint1 y coordinate
     * @param xPos2  trackPoint0 x coordinate
     * @param yPos2  trackPoint0 y coordinate
     * @param snapTo snap the angle to the nearest multiple of this value
     * @return Angle the vector defined by pt1 and pt0 has with the y-axis.
     */
    public static double getAngle(float xPos1, float yPos1, float xPos2, float yPos2, float snapTo) {
        double angle = 0;

        // Two equal points have no direction, so 0 is returned at once.
        if (xPos1 == xPos2 && yPos1 == yPos2) return 0.0;

        // atan2 gets dx first and dy second, so the angle is measured from the y-axis; e.g. dx=1,
        // dy=0 gives 90 degrees.
        final double gradient = Math.atan2(xPos1 - xPos2, yPos1 - yPos2);

        if (snapTo > 0.0f) {
            // With snapping the value stays in radians and is not normalized, so snapTo is in
            // radians as well.
            angle = Math.round(gradient / snapTo) * snapTo;
        } else {
            angle = GeometryUtils.toDegrees(gradient);
            // normalize the values of the angle to be in [0, 360)
            angle = normalizeAngle(angle);
        }
        return angle;
    }

    /**
     * Converts angles >360 to angles <360
     * and negative angles to positive ones
     *
     * @param angle angle to normalize
     * @return normalized angle [0, 360)
     */
    public static double normalizeAngle(double angle) {
        if (angle < 0.0) {
            // Java % keeps the sign of the dividend, so negative angles are shifted up; e.g. -30 %
            // -360 + 360 = 330.
            return angle % -360.0 + 360.0;
        }
        return angle % 360.0;
    }

    public static double toDegrees(double angle) {
        return angle * (180.0f / Math.PI);
    }

    public static double getDistance(float[] pt0, float[] pt1) {
        return getDistance(pt0[0], pt0[1], pt1[0], pt1[1]);
    }

    public static double getDistance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance; e.g. (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
    }
}
