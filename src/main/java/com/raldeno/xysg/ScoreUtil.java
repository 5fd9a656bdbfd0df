/*
 * Turns a numeric score string into a five-star display by rounding it to a whole number and
 * giving each of the five image views either a filled or an empty star drawable.
 */
package com.raldeno.xysg;

import android.widget.ImageView;

import java.math.BigDecimal;

public class ScoreUtil {

	/**
	 * Views fill left to right: i1 up to the rounded score get image_star_s and the rest get
	 * image_star_n. A score that rounds to zero or below shows no filled stars, and anything that
	 * rounds to 5 or more shows all five.
	 */
	public static void transScore(ImageView i1, ImageView i2, ImageView i3,
			ImageView i4, ImageView i5, String scroe) {
		// Rounds half up to zero decimals, so "2.5" becomes 3 and lights i1 to i3, while "2.49"
		// becomes 2. A null or non-numeric string makes the BigDecimal constructor throw.
		BigDecimal bg = new BigDecimal(scroe).setScale(0, BigDecimal.ROUND_HALF_UP);

		// A rounded value outside the int range makes parseInt throw NumberFormatException.
		int pri = Integer.parseInt(bg.toString());
		if(pri < 1){
			i1.setImageResource(R.drawable.image_star_n);
			i2.setImageResource(R.drawable.image_star_n);
			i3.setImageResource(R.drawable.image_star_n);
			i4.setImageResource(R.drawable.image_star_n);
			i5.setImageResource(R.drawable.image_star_n);
		}else if (pri < 2) {
			i1.setImageResource(R.drawable.image_star_s);
			i2.setImageResource(R.drawable.image_star_n);
			i3.setImageResource(R.drawable.image_star_n);
			i4.setImageResource(R.drawable.image_star_n);
			i5.setImageResource(R.drawable.image_star_n);
		} else if (pri < 3) {
			i1.setImageResource(R.drawable.image_star_s);
			i2.setImageResource(R.drawable.image_star_s);
			i3.setImageResource(R.drawable.image_star_n);
			i4.setImageResource(R.drawable.image_star_n);
			i5.setImageResource(R.drawable.image_star_n);
		} else if (pri < 4) {
			i1.setImageResource(R.drawable.image_star_s);
			i2.setImageResource(R.drawable.image_star_s);
			i3.setImageResource(R.drawable.image_star_s);
			i4.setImageResource(R.drawable.image_star_n);
			i5.setImageResource(R.drawable.image_star_n);
		} else if (pri < 5) {
			i1.setImageResource(R.drawable.image_star_s);
			i2.setImageResource(R.drawable.image_star_s);
			i3.setImageResource(R.drawable.image_star_s);
			i4.setImageResource(R.drawable.image_star_s);
			i5.setImageResource(R.drawable.image_star_n);
		} else {
			i1.setImageResource(R.drawable.image_star_s);
			i2.setImageResource(R.drawable.image_star_s);
			i3.setImageResource(R.drawable.image_star_s);
			i4.setImageResource(R.drawable.image_star_s);
			i5.setImageResource(R.drawable.image_star_s);
		}

	}

}
