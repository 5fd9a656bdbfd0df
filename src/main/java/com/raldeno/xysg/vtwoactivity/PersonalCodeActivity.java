/*
 * Builds a QR card for a user or a society from four intent extras. getExras reads them, findView
 * binds the views, and setListener fills the title, name and avatar and draws the code. The title
 * reads 社团二维码 only when type is exactly "group"; any other value, including null, gives 我的二维码. The
 * encoded text is type, a colon and id. If encoding fails, the code image is left empty and the
 * rest of the card still shows.
 */
package com.raldeno.xysg.vtwoactivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.view.CircleImageView;

/**
 * The QR card of a user or a society. Extras: type ("single" = a user, "group" = a society), id,
 * name and img (avatar or logo URL). The code holds the type and the id, e.g. "group:3".
 */
public class PersonalCodeActivity extends XYGGActivity {

	/**
	 * Requested width and height in pixels; the drawn bitmap takes its real size from the returned
	 * matrix.
	 */
	private static final int CODE_SIZE = 480;

	private ImageView igBack;
	private TextView vTitle;
	private CircleImageView cigPerson;
	private TextView vName;
	private ImageView igCode;

	private String type;
	private String id;
	private String name;
	private String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_code);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void getExras() {
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		img = getIntent().getStringExtra("img");
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.vTitle);
		cigPerson = (CircleImageView) findViewById(R.id.cigPerson);
		vName = (TextView) findViewById(R.id.vName);
		igCode = (ImageView) findViewById(R.id.igCode);
	}

	@Override
	protected void setListener() {
		// setListener also fills the views, so it relies on getExras and findView having set their
		// fields first.
		vTitle.setText("group".equals(type) ? "社团二维码" : "我的二维码");
		vName.setText(name);
		// With no avatar URL the circle view keeps whatever image the layout gives it.
		if (!isNull(img)) {
			new DisplayImageUtil(mContext).displayImage(img, cigPerson);
		}
		// Plain concatenation, e.g. "single" and "15" give "single:15". A missing extra is written
		// as the text "null".
		Bitmap code = encode(type + ":" + id);
		// Null means encoding failed and was logged, and igCode is left unchanged.
		if (code != null) {
			igCode.setImageBitmap(code);
		}
		igBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Draws the QR code of the text, black on white, CODE_SIZE pixels square; null if it can't.
	 */
	private Bitmap encode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
					CODE_SIZE, CODE_SIZE);
			// The size is read from the matrix instead of assuming CODE_SIZE, so the pixel array
			// always matches what was encoded.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major indexing: in a 480-wide matrix, module (3, 2) lands at 2×480+3 =
					// 963. Set modules become black and the rest white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// ARGB_8888 stores each of the packed colour ints as one full-colour pixel.
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// The failure is logged and null returned instead of being rethrown, so the screen
			// still opens without a code.
			log_w("二维码生成失败 " + e.getMessage());
			return null;
		}
	}
}
