package com.raldeno.two;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 网格尺寸与号码校验
 */
public class Utility {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * The width in px of one cell of a grid that spans the screen: the screen width less the
	 * margin on both sides and the gap between each two cells, shared among the columns. A dimen
	 * id of -1 (or 0) stands for no margin or no gap. For example a 1080 px screen with margins of
	 * 20 px, gaps of 10 px and 3 columns gives (1080 - 40 - 20) / 3 = 340.
	 */
	public static int getItemWidth(Context context, int marginDimen, int gapDimen, int columns) {
		int margin = dimen(context, marginDimen);
		int gap = dimen(context, gapDimen);
		int width = com.raldeno.xysg.WindowSizeUtil.getWidth(context) - 2 * margin
				- (columns - 1) * gap;
		return width / columns;
	}

	private static int dimen(Context context, int id) {
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Whether s is a mainland mobile number: 11 digits, starting with 13-19. */
	public static boolean isPhoneNO(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}
}
