/*
 * Returns the display's width in pixels, read from the context's resources.
 */
package me.dalvador.util;

import android.content.Context;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
