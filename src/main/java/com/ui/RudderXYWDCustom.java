/*
 * Static helpers that scale res by fixed fractions using integer arithmetic, which truncates. For
 * example, res = 240 gives 24, 70, 10, 240, 24, 80, 12 and 0 in declaration order. yawY2 always
 * returns res, and pitchX1 always returns 0.
 */
package com.ui;

public class RudderXYWDCustom extends RudderXYWD {
    public static int yawHeight(int res) {
        return res * 1 / 10;
    }

    public static int yawBackgroundWidth(int res) {
        return res * 7 / 24;
    }

    public static int yawTrimWidth(int res) {
        return res * 1 / 24;
    }

    public static int yawY2(int res) {
        return res * 24 / 24;
    }

    public static int yawX1(int res) {
        return res * 2 / 20;
    }

    public static int leftWheelWidth(int res) {
        return res * 8 / 24;
    }

    public static int margin1(int res) {
        return res * 1 / 20;
    }

    public static int pitchX1(int res) {
        return res * 0 / 24;
    }


}
