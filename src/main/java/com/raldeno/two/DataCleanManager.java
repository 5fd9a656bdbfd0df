package com.raldeno.two;

import java.math.BigDecimal;

/**
 * 缓存大小的显示
 */
public class DataCleanManager {

	/**
	 * A size in bytes as the settings screen shows it: "0KB" below 1 KB, else KB, MB, GB or TB
	 * with two decimals (e.g. 1536 gives "1.50KB").
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (kiloByte >= 1024 && unit < units.length - 1) {
			kiloByte /= 1024;
			unit++;
		}
		return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + units[unit];
	}
}
