/*
 * Converts dp to pixels with the display density and rounds to the nearest pixel: 10 dp at density
 * 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.content.Context;

public class LayoutUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
