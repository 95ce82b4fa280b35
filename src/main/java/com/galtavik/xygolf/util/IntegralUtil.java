/*
 * Classifies a hole score by strokes minus par. A difference from -1 to 2 maps to birdie, par,
 * bogey and double bogey, above 2 maps to triple bogey or worse, and below -1 maps to eagle or
 * better. getColor picks a color resource for each class, and getBallType returns the matching
 * enum value.
 */
package com.galtavik.xygolf.util;

import android.content.Context;

import com.galtavik.xygolf.R;

public class IntegralUtil {
    /**
     * Listed from the best score to the worst.
     */
    public enum BALL_TYPE {
        BALL_EAGLE, BALL_BIRDIE, BALL_PAR, BALL_BOGEY, BALL_DOUBLE_BOGEY, BALL_TRIPLE_BOGEY
    }

    public static int getColor(Context context, int playerHoleStroke, int playerHolePar) {
        // Example: 5 strokes on a par 4 gives 1, a bogey; 2 strokes on a par 4 gives -2, the eagle
        // color.
        int value = playerHoleStroke - playerHolePar;
        switch (value) {
            case -1:
                return context.getResources().getColor(R.color.birdie);
            case 0:
                return context.getResources().getColor(R.color.par);
            case 1:
                return context.getResources().getColor(R.color.bogey);
            case 2:
                return context.getResources().getColor(R.color.double_bogey);
            default:
                if (value > 2) {
                    return context.getResources().getColor(R.color.triple_bogey_add);
                }
                if (value < -1) {
                    return context.getResources().getColor(R.color.eagle_add);
                }
                return context.getResources().getColor(R.color.white);
        }
    }

    /**
     * Uses the same difference rules as getColor, but returns an enum value instead of a color.
     */
    public static BALL_TYPE getBallType(int playerHoleStroke, int playerHolePar) {
        int value = playerHoleStroke - playerHolePar;

        switch (value) {
            case -1:
                return BALL_TYPE.BALL_BIRDIE;
            case 0:
                return BALL_TYPE.BALL_PAR;
            case 1:
                return BALL_TYPE.BALL_BOGEY;
            case 2:
                return BALL_TYPE.BALL_DOUBLE_BOGEY;
            default:
                if (value > 2) {
                    return BALL_TYPE.BALL_TRIPLE_BOGEY;
                }
                if (value < -1) {
                    return BALL_TYPE.BALL_EAGLE;
                }
                return BALL_TYPE.BALL_TRIPLE_BOGEY;
        }
    }
}
