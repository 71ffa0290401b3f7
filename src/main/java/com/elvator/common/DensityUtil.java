/*
 * Converts a pixel count to density-independent pixels, rounded to the nearest whole value.
 */
package com.elvator.common;

import android.content.Context;

public class DensityUtil{
       /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, int pxValue) 
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 100 px at density 1.5 gives 66.67 + 0.5 = 67.17,
        // so 67.
        return (int) (pxValue / scale + 0.5f);
    }
}
