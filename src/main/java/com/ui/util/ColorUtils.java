package com.ui.util;

import android.graphics.Color;

public class ColorUtils {

    // perceived brightness of the color, compared against a fixed threshold
    public static boolean isLightColor(int color) {
        // Alpha is ignored. The weights sum to 1.0, so the result runs from 0 to 255: white gives
        // 255 (light), pure red about 125 (dark), pure green about 212 (light).
        return Math.sqrt(
                Color.red(color) * Color.red(color) * .241 +
                        Color.green(color) * Color.green(color) * .691 +
                        Color.blue(color) * Color.blue(color) * .068) > 130;
    }
}
