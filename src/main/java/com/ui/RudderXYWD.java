package com.ui;

/**
 * Screen geometry of the stick overlay: the roll, yaw and pitch trim bars and the throttle box
 * whose positions and sizes gx_Rudder.setRudder reads from the activity's fields of the same
 * names. All values are pixels.
 *
 * Meaning, as gx_Rudder uses them:
 * - Roll and yaw bars are horizontal. X1 is the centre of the left trim button, X2 and X3 the left
 *   and right ends of the bar background, X4 the centre of the right trim button; Y1 and Y2 the top
 *   and bottom of the bar. Height is Y2 - Y1, BackgroundWidth is X3 - X2, TrimWidth the width of a
 *   trim button.
 * - The pitch bar is vertical. Y1 is the centre of the upper trim button, Y2 and Y3 the top and
 *   bottom of the bar background, Y4 the centre of the lower trim button. It stands in one of two
 *   columns: X1 to X2 near the left edge (right-hand mode) or X3 to X4 near the right edge
 *   (left-hand mode). pitchWidth is a column's width, pitchBackgroundHeight is Y3 - Y2,
 *   pitchTrimHeight the height of a trim button.
 * - leftWheelWidth is the side of the throttle box and of the other stick's box.
 * - margin1 is the distance from a trim button's centre to the near end of its bar.
 *
 * The methods taking res compute a value from the screen size alone; res is the screen width or
 * height as each method says. The other methods derive a field from values already computed, so a
 * subclass that hides some of the res methods (RudderXYWDCustom) gets a consistent layout when its
 * values are passed in. In this base layout the yaw bar lies at the bottom left and the roll bar at
 * the bottom right; trim buttons are as wide as gx_Rudder's trim markers (screen width / 27).
 * Integer division truncates.
 */
public class RudderXYWD {

    /** res: screen width. */
    public static int margin1(int res) {
        return res / 32;
    }

    /** res: screen height (the throttle box reaches this far above the stick centre). */
    public static int leftWheelWidth(int res) {
        return res * 7 / 24;
    }

    /* ---------- roll ---------- */

    /** res: screen width. */
    public static int rollX1(int res) {
        return res * 5 / 8;
    }

    public static int rollX2(int rollX1, int margin1) {
        return rollX1 + margin1;
    }

    public static int rollX3(int rollX2, int rollBackgroundWidth) {
        return rollX2 + rollBackgroundWidth;
    }

    public static int rollX4(int rollX3, int margin1) {
        return rollX3 + margin1;
    }

    /** res: screen height. */
    public static int rollY1(int res) {
        return res * 21 / 24;
    }

    public static int rollY2(int rollY1, int rollHeight) {
        return rollY1 + rollHeight;
    }

    /** res: screen height. */
    public static int rollHeight(int res) {
        return res / 12;
    }

    /** res: screen width. */
    public static int rollBackgroundWidth(int res) {
        return res / 4;
    }

    /** res: screen width. */
    public static int rollTrimWidth(int res) {
        return res / 27;
    }

    /* ---------- yaw ---------- */

    /** res: screen width. */
    public static int yawX1(int res) {
        return res / 20;
    }

    public static int yawX2(int yawX1, int margin1) {
        return yawX1 + margin1;
    }

    public static int yawX3(int yawX2, int yawBackgroundWidth) {
        return yawX2 + yawBackgroundWidth;
    }

    public static int yawX4(int yawX3, int margin1) {
        return yawX3 + margin1;
    }

    public static int yawY1(int yawY2, int yawHeight) {
        return yawY2 - yawHeight;
    }

    /** res: screen height. */
    public static int yawY2(int res) {
        return res * 23 / 24;
    }

    /** res: screen height. */
    public static int yawHeight(int res) {
        return res / 12;
    }

    /** res: screen width. */
    public static int yawBackgroundWidth(int res) {
        return res / 4;
    }

    /** res: screen width. */
    public static int yawTrimWidth(int res) {
        return res / 27;
    }

    /* ---------- pitch ---------- */

    /** res: screen width. */
    public static int pitchX1(int res) {
        return res / 48;
    }

    public static int pitchX2(int pitchX1, int pitchWidth) {
        return pitchX1 + pitchWidth;
    }

    /** The right column mirrors the left one: as far from the right edge as X1 is from the left. */
    public static int pitchX3(int screenWidth, int pitchX1, int pitchWidth) {
        return screenWidth - pitchX1 - pitchWidth;
    }

    public static int pitchX4(int pitchX3, int pitchWidth) {
        return pitchX3 + pitchWidth;
    }

    /** res: screen height. */
    public static int pitchY1(int res) {
        return res / 4;
    }

    public static int pitchY2(int pitchY1, int margin1) {
        return pitchY1 + margin1;
    }

    public static int pitchY3(int pitchY2, int pitchBackgroundHeight) {
        return pitchY2 + pitchBackgroundHeight;
    }

    public static int pitchY4(int pitchY3, int margin1) {
        return pitchY3 + margin1;
    }

    /** res: screen height, so the vertical bar is as thick as the horizontal ones. */
    public static int pitchWidth(int res) {
        return res / 12;
    }

    /** res: screen height. */
    public static int pitchBackgroundHeight(int res) {
        return res / 3;
    }

    /** res: screen width, like the trim markers. */
    public static int pitchTrimHeight(int res) {
        return res / 27;
    }
}
