/*
 * Lets the signed-in user edit their profile and sends the changes to the server. The user is read
 * from the application when the screen opens. The birthday, horoscope, province and city fields
 * start from that user and are overwritten by the date picker and the province/city popup. The
 * finish button sends a client save with those fields. An avatar is picked from the album or the
 * camera, then cropped to a 640x640 JPEG in a temp file. That file is uploaded only after the save
 * succeeds, and the screen then closes with result code 2. The city list is fetched once on create
 * and feeds both wheels of the popup.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaImageWay;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.Constants;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.PersonalSexDialog;
import com.raldeno.xysg.vtwomodel.CityData;
import com.raldeno.xysg.vtwowheel.AbstractWheelTextAdapter;
import com.raldeno.xysg.vtwowheel.ArrayWheelAdapter;
import com.raldeno.xysg.vtwowheel.OnWheelChangedListener;
import com.raldeno.xysg.vtwowheel.OnWheelScrollListener;
import com.raldeno.xysg.vtwowheel.WheelView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class PersonalModifyActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private CircleImageView mImg;
	private TextView cancelBtn;
	private EditText tvName;// 昵称
	private TextView tvSex;
	private EditText  tvMy;
	private TextView tvBirthday, tvAddress, tvSchool, tvCollege, tvGrade,
			tvClass, tvSociety;
	private LinearLayout lSex, layout;
	private Button btnFinish;
	private User user;

	private HemaImageWay imageWay;
	private String tempPath;
	// The last crop that came back done; a cancelled crop leaves it as it was.
	private String avatarPath;
	private ImageUtility imageUtility;
	private String nickname, sex;
	int width ;
	int height ;
	String horoscope = "";
	String birthday = "";
	private PersonalSexDialog psDialog;
	private String province_id = "";
	private String city_id = "";

	private TextView buttonBtn;
	private ArrayList<CityData> lisbean;
	private boolean scrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user and the picker fields are set before super.onCreate. findView and initPage read
		// user, so it has to be set before they run.
		setContentView(R.layout.activity_personal_my_head_set);
		user = XYGGApplication.getInstance_2().getUser_2();
		birthday = user.getBirthday();
		horoscope = user.getHoroscope();
		province_id = user.getProvince_id();
		city_id = user.getCity_id();
		super.onCreate(savedInstanceState);
		// Screen width and height are used later to size the popup to full width and half height,
		// and each wheel to half height.
		Display display = this.getWindowManager().getDefaultDisplay();		
		width = display.getWidth(); 
		height =display.getHeight();
		// Both branches build the same image picker; the only difference is that a restored
		// instance brings back the camera path saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			imageWay = new HemaImageWay(mContext,
					1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new HemaImageWay(mContext,
					1, 2);
		}
		
		lisbean = new ArrayList<CityData>();
		// The list is requested only here. If the popup opens before the response arrives, its
		// wheels are empty and OK leaves the address unchanged.
		getNetWorker().allCityList(user.getToken());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera output path across recreation so camera() can still find the photo when
		// the result comes back.
		if (imageWay != null)
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		super.onSaveInstanceState(outState);
	};

	/**
	 * Set from saved state or by camera(), and cleared after each use so the next shot asks the
	 * image picker again.
	 */
	private String imagePathCamera;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped entirely, including the call to super. Code 1 is
		// handled as an album pick, 2 as a camera shot and 3 as a finished crop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// 设置图片
				avatarPath = tempPath;
				imageWorker.loadImage(new ImageTask(mImg, tempPath, mContext,
								new XtomImageTask.Size(180, 180)));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each request this screen makes opens a progress dialog here, and callAfterDataBack closes it
	 * for the same request.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存用户信息");
			break;
		case All_City_List:
			showProgressDialog("正在获取省市列表");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		case All_City_List:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVE:
			// The avatar is uploaded only after the profile save succeeds, and only when a crop
			// has come back done with an image in avatarPath; otherwise result code 2 is returned
			// at once.
			if(isNull(avatarPath) || new File(avatarPath).length() == 0){
				setResult(2);
				finish();
			}else
			getNetWorker().fileUpload(user.getToken(), "1", "0", "0", "0",
					avatarPath);
			break;
		case FILE_UPLOAD:
			XtomSharedPreferencesUtil.get(mContext, "password");
			setResult(2);
			finish();
			break;
		case All_City_List:
			HemaArrayResult<CityData> cResult = (HemaArrayResult<CityData>) baseResult;
			// Clearing first means a repeated response replaces the list instead of appending
			// duplicates.
			lisbean.clear();
			lisbean.addAll(cResult.getObjects());
			break;
	
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		// Only a failed upload through the transport is merely logged (below); here the server
		// message is shown and the screen stays open without a result.
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		case All_City_List:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The save this screen sends is CLIENT_SAVE, so this case is where a failed save is shown.
		case CLIENT_SAVE:
			showTextDialog("保存注册信息失败");
			break;
		case FILE_UPLOAD:
			log_i("头像上传失败");
			break;
		case All_City_List:
			showTextDialog("获取省市失败");
			break;
		}
	}

	@Override
	protected void findView() {
		lSex = (LinearLayout) findViewById(R.id.lSex);
		layout = (LinearLayout) findViewById(R.id.layout);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("修改资料");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mImg = (CircleImageView) findViewById(R.id.img);
		tvName = (EditText) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvMy = (EditText) findViewById(R.id.tvMy);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvCollege = (TextView) findViewById(R.id.tvCollege);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvSociety = (TextView) findViewById(R.id.tvSociety);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		// Created before initPage, which uses it to show the current avatar.
		imageUtility = new ImageUtility(R.drawable.ic_launcher);
		initPage();
	}

	private void initPage() {
		imageUtility.showImage(user.getAvatar(), mImg);
		tvName.setText(user.getNickname());
		tvSex.setText(user.getSex());
		tvSchool.setText(user.getSchool());
		tvCollege.setText(user.getCollege());
		tvGrade.setText(user.getMajor());
		tvClass.setText(user.getClassname());
		tvSociety.setText(user.getClub());
		// The address here is shown as province and city with a space; a popup pick rewrites it
		// joined by a hyphen.
		tvBirthday.setText(user.getBirthday() + "  " + user.getHoroscope());
		tvAddress.setText(user.getProvince_name() + " " + user.getCity_name());
		tvMy.setText(user.getSelfsign());
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		btnFinish.setOnClickListener(new FinishListener());
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageWay.show();
			}
		});
		// Limits the nickname to 8 characters at input, so the save never sends a longer one typed
		// here.
		tvName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		lSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the field. The dialog is handed tvSex, and the save later
				// reads the trimmed text of tvSex, not a field.
				PersonalSexDialog psDialog = new PersonalSexDialog(mContext, tvSex);
				psDialog.show();
			}
		});

		tvBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog();// 显示日期控件
			}
		});
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popupWindow = makePopupWindow(PersonalModifyActivity.this);

		        // Anchored to the bottom of the layout, offset upward by the full screen height.
		        popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showDatePickerDialog() {
		// 创建 DatePickerDialog 对象
		DatePickerDialog mDatePicker = new DatePickerDialog(this,
				new MyDatePickerDialog(), 1990, 0, 1);
		mDatePicker.show();
	}

	/**
	 * 处理相册返回的图片
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();// 得到选择的图片Uri
			// The content URI is turned into a file path so the crop can be given a file URI, and
			// the result then comes back as request code 3.
			String imagepath = Constants.getPath(mContext, selectedImageUri);
			File file = new File(imagepath);
			Uri uri = Uri.fromFile(file);
			startPhotoZoom(uri, 3);
		}
	}
	/**
	 * 图片处理
	 * @param path
	 * @param requestCode
	 */
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, requestCode);
	}

	/**
	 * aspectX and aspectY of 640:640 give a square crop box, and outputX/outputY scale the result
	 * to 640x640. Because return-data is false, the image exists only in the output file, which is
	 * why code 3 reads tempPath and ignores the intent.
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("output", getTempUri());// 图像保存到这个位置
		intent.putExtra("outputFormat", // 图像格式
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片
		intent.putExtra("crop", "true");// 设置可裁剪
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);// 若为false则表示不返回数据
		startActivityForResult(intent, requestCode);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Each call makes a fresh file and overwrites tempPath, so tempPath always names the output of
	 * the latest crop. An IOException from createNewFile is ignored.
	 */
	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(tempPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 处理拍照返回的图片
	 */
	private void camera() {
		// After a restore the saved path is used. Otherwise the picker is asked for the path of
		// the shot it just took.
		if (imagePathCamera == null) {
			imagePathCamera = imageWay.getCameraImage();
		}
		editImage(imagePathCamera, 3);
		imagePathCamera = null;
	}

	/**
	 * Loads the chosen image into the avatar view and rounds its corners with radius 15 before
	 * display.
	 */
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, String filePath, Object tag,
				Size size) {
			super(imageView, filePath, tag, size);
		}

		public ImageTask(ImageView imageView, URL url, Object tag, Size size) {
			super(imageView, url, tag, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15.0F));
		}
	}
	/**
	 * Only the nickname is validated; an empty one stops the save and marks the field. The
	 * birthday, horoscope, province and city come from the fields, which hold the user's stored
	 * values unless a picker changed them.
	 */
	private class FinishListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			nickname = tvName.getText().toString();
			if (isNull(nickname)) {
				tvName.setError("请输入昵称");
				return;
			}
			sex = tvSex.getText().toString().trim();
			getNetWorker().clientSave(user.getToken(), nickname, 
					sex, birthday,
					horoscope, province_id, city_id,tvMy.getText().toString());
		}
	}


	
	class MyDatePickerDialog implements
			android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based, so 1 is added. The parts are not zero-padded:
			// 1990, 0, 1 gives "1990-1-1" and getStarSeat(1, 1), which falls in the range ending
			// January 19.
			birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			horoscope = getStarSeat(monthOfYear + 1, dayOfMonth);
			tvBirthday.setText(birthday + "   " + horoscope);
		}
	}

	/* 通过生日计算星座 */
	public static String getStarSeat(int mouth, int day) {
		String starSeat;
		if ((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
			starSeat = "白羊座";
		} else if ((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
			starSeat = "金牛座";
		} else if ((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)) {
			starSeat = "双子座";
		} else if ((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)) {
			starSeat = "巨蟹座";
		} else if ((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)) {
			starSeat = "狮子座";
		} else if ((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)) {
			starSeat = "处女座";
		} else if ((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)) {
			starSeat = "天秤座";
		} else if ((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)) {
			starSeat = "天蝎座";
		} else if ((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)) {
			starSeat = "射手座";
		} else if ((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)) {
			starSeat = "摩羯座";
		} else if ((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)) {
			starSeat = "水瓶座";
		} else
			starSeat = "双鱼座";
		return starSeat;
	}
	/**
	 * Provinces adapter
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return lisbean.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return lisbean.get(index).getName();
		}
	}
	/**
	 * Builds a new popup on every tap, each with its own province and city wheels. Both wheels
	 * share the scrolling flag with the change listener, so while either wheel is being flung,
	 * province changes do not rebuild the city wheel. The rebuild happens once the province wheel
	 * stops.
	 */
	private PopupWindow makePopupWindow(Context cx) {
		PopupWindow window = new PopupWindow(cx);
		View view = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		window.setContentView(view);
		// 城市选择区域组件
		final WheelView country = (WheelView) view.findViewById(R.id.country);
		ViewGroup.LayoutParams llp = country.getLayoutParams(); // 取控件country当前的布局参数
		llp.height = height / 2;// 把高度参数传给控件country
		country.setLayoutParams(llp);
		
		
		country.setViewAdapter(new CountryAdapter(this));
		final WheelView city = (WheelView) view.findViewById(R.id.city);
		ViewGroup.LayoutParams cllp = city.getLayoutParams(); // 取控件city当前的布局参数
		cllp.height = height / 2;// 把高度参数传给控件city
		city.setLayoutParams(cllp);
	
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city wheel is refilled for the new province and centred at count / 2; for
				// example, 5 cities select index 2.
				if (!scrolling) {
					updateCities(city, lisbean, newValue);
					int currentCount = lisbean.get(newValue).getCities().size();
					if (currentCount > 0) {
						city.setCurrentItem(currentCount / 2);
					}
				}
			}
			
		});
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, lisbean, country.getCurrentItem());
				int currentCount = lisbean.get(country.getCurrentItem())
						.getCities().size();
				if (currentCount > 0) {
					city.setCurrentItem(currentCount / 2);
				}
			}
		});

		

		city.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		// Starts on the middle province; with an empty list, the wheel is left alone and the city
		// wheel gets no adapter.
		if (lisbean.size() > 0)
			country.setCurrentItem(lisbean.size() / 2);
		buttonBtn = (TextView) view
				.findViewById(R.id.button_ok);
		buttonBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Province and city ids change only when the list has loaded and the province has
				// cities; otherwise OK just closes the popup.
				if (lisbean.size() > 0
						&& lisbean.get(country.getCurrentItem()).getCities().size() > 0) {
					province_id = lisbean.get(country.getCurrentItem()).getId();
					city_id = lisbean.get(country.getCurrentItem()).getCities()
							.get(city.getCurrentItem()).getId();
					tvAddress
							.setText(lisbean
									.get(country.getCurrentItem())
									.getName()
									+ "-"
									+ lisbean
											.get(country.getCurrentItem())
											.getCities()
											.get(city.getCurrentItem())
											.getName());
				}
				window.dismiss();
			}
		});
		cancelBtn = (TextView) view
				.findViewById(R.id.cancel_ok);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Focusable with outside touches enabled, so the popup takes input and closes when the
		// user taps outside it.
		window.setWidth(width);

		window.setHeight(height / 2);
		window.setFocusable(true);
		window.setTouchable(true);
		// 设置点击窗口外边窗口消失
		window.setOutsideTouchable(true);
		return window;
	}
	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, List<CityData> list, int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				this, list.get(index).getCities());
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);

	}
}
