/*
 * Collects a personal application form with email, name, description, reason, phone and two
 * identity card photos, then submits it as three chained requests. Tapping either photo opens a
 * picker through HemaImageWay. The picked image goes to the system crop screen, and the cropped
 * file lands in positivePath or negativePath, chosen by the isPositive flag set at tap time.
 * Submitting first posts the text fields, and the apply id returned by the server then tags the
 * front photo upload and after it the back photo upload. Progress dialogs bracket each request,
 * and any failure clears applyId.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaImageWay;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.Constants;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwomodel.TimeApplyData;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 个人申请时光号注册
 * */
public class PersonalTimeNumActivity extends XYGGActivity{
	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private EditText mMailEdt,mTimeNameEdt,mDetailEdt,
		mReasonEdt,mPhoneEdt;
	private ImageView mIDCard1,mIDCard2;
	private Button mOkBtn;
	private HemaImageWay imageWay;
	/**
	 * Paths of the cropped front and back files. Each stays empty until its crop target is
	 * created, and submission requires both to point at non-empty files.
	 */
	private String positivePath = "",negativePath = "";
	/**
	 * Distinguishes the first upload success from the second. It is reset to false just before the
	 * front upload starts.
	 */
	private boolean fileUpload = false;
	private User user;
	/**
	 * Records which card the current pick and crop belong to. The tap handlers set it, and it is
	 * read both when the crop target is named and when the crop result is shown.
	 */
	private boolean isPositive;
	private String applyId = "";
	/**
	 * Camera photo path restored after the activity is recreated, used when imageWay no longer
	 * returns one.
	 */
	private String imagePathCamera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_timenum);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, 1, 2);
		// Restoring the path here lets camera() still find the photo if the activity was recreated
		// while the camera app was open.
		if(savedInstanceState != null)
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(imageWay != null)
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			// Code 3 is the crop screen's result. The cropped file already sits at the path
			// getTempFile recorded, so it is loaded into the matching view at 180 by 180.
			case 3:
				if(isPositive){
					imageWorker.loadImage(new ImageTask(mIDCard1, positivePath, mContext, new XtomImageTask.Size(180, 180)));
				}else{
					imageWorker.loadImage(new ImageTask(mIDCard2, negativePath, mContext, new XtomImageTask.Size(180, 180)));
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String imagepath = Constants.getPath(mContext,
					selectedImageUri);
			// Both album and camera images pass through the crop under request code 3, so one
			// branch handles both.
			editImage(imagepath, 3);
		}
	}

	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	private void startPhotoZoom(Uri uri, int requestCode) {
		// The crop writes a 640 by 640 JPEG straight into a new temp file. With return-data false,
		// no bitmap comes back in the result Intent, so case 3 reads the file instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}
	
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
	
	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = null;
		// Naming the file here overwrites positivePath or negativePath. Each new pick therefore
		// replaces that side's previous path, even if the crop is later cancelled.
		if(isPositive){
			positivePath = savedir + XtomBaseUtil.getFileName() + ".jpg";
			file = new File(positivePath);
		}else{
			negativePath = savedir + XtomBaseUtil.getFileName() + ".jpg";
			file = new File(negativePath);
		}
		// A failed create is ignored. The crop may still write the file, and the submit check
		// rejects a path whose file has zero bytes.
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}
	private void camera() {
		String path = imageWay.getCameraImage();
		// Falls back to the saved path when imageWay returns null, as after recreation.
		if(path == null)
			path = imagePathCamera;
		editImage(path, 3);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
			break;
		case Time_Apply_Add:
			showProgressDialog("正在提交信息");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case Time_Apply_Add:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The positive image is uploaded first; the first success starts the negative upload and
		// sets fileUpload, so a later FILE_UPLOAD success does not start another one. The toast
		// and finish run on the second upload's success, so the second upload's result is seen
		// before the screen closes.
		case FILE_UPLOAD:
			if(!fileUpload){
				user = XYGGApplication.getInstance().getUser_2();
				fileUpload = true;
				getNetWorker().fileUpload(user.getToken(), "16", applyId, "0", "0", negativePath);
				break;
			}
			
			ToastUtil.showToast(mContext, baseResult.getMsg());
			finish();
			break;
		case Time_Apply_Add:
			user = XYGGApplication.getInstance().getUser_2();
			HemaArrayResult<TimeApplyData> data = (HemaArrayResult<TimeApplyData>) baseResult;
			// Takes the id of the first returned object, so the result must hold at least one. An
			// id of 42 becomes the string "42", used for both uploads.
			applyId = data.getObjects().get(0).getApply_id() + "";
			// Clearing the flag makes the coming front upload's success take the branch that
			// starts the back upload.
			fileUpload = false;
			getNetWorker().fileUpload(user.getToken(), "16", applyId, "0", "0", positivePath);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A server-reported failure of either request clears applyId and shows the server's
		// message. fileUpload keeps its value until the next form post resets it.
		case FILE_UPLOAD:
			applyId = "";
			showTextDialog(baseResult.getMsg());
			break;
		case Time_Apply_Add:
			applyId = "";
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A network-level upload failure is only logged, with no dialog, while a failed form post
		// shows one.
		case FILE_UPLOAD:
			applyId = "";
			log_i("头像上传失败");
			break;
		case Time_Apply_Add:
			applyId = "";
			showTextDialog("保存注册信息失败");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads a picked image into an ImageView and rounds its corners with a radius of 15 before
	 * display.
	 */
	private class ImageTask extends XtomImageTask{

		public ImageTask(ImageView imageView, String path, Object context, Size size) {
			super(imageView, path, context, size);
		}

		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}
		
		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
		
	}

	@Override
	protected void findView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("申请时光号");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mMailEdt = (EditText) findViewById(R.id.email_edt);
		mTimeNameEdt = (EditText) findViewById(R.id.timename_edt);
		mDetailEdt = (EditText) findViewById(R.id.detail_edt);
		mReasonEdt = (EditText) findViewById(R.id.reason_edt);
		mPhoneEdt = (EditText) findViewById(R.id.phone_edt);
		mIDCard1 = (ImageView) findViewById(R.id.idcard_positive_img);
		mIDCard2 = (ImageView) findViewById(R.id.idcard_negative_img);
		mOkBtn = (Button) findViewById(R.id.btnSure);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		mMailEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!mMailEdt.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")||s.length()<=0){
					mMailEdt.setError("无效的邮箱格式");
				}
			}
		});
		mIDCard1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the picker opens so that the crop target and the displayed result go
				// to the front card.
				isPositive = true;
				imageWay.show();
			}
		});
		mIDCard2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isPositive = false;
				imageWay.show();
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first missing item, so each tap shows
				// only one message.
				if(isNull(mMailEdt.getText().toString())){
					showTextDialog("请输入邮箱");
				}else if(isNull(mTimeNameEdt.getText().toString())){
					mTimeNameEdt.setError("请输入时光号名称");
				}else if(isNull(mDetailEdt.getText().toString())){
					mDetailEdt.setError("请输入简介");
				}else if(isNull(mReasonEdt.getText().toString())){
					mReasonEdt.setError("请输入理由");
				}else if(isNull(mPhoneEdt.getText().toString())){
					mPhoneEdt.setError("请输入联系方式");
				}else if(isNull(positivePath) || new File(positivePath).length() == 0){
					showTextDialog("请上传身份证正面图");
				}else if(isNull(negativePath) || new File(negativePath).length() == 0){
					showTextDialog("请上传身份证反面图");
				}else{
					// Only the text fields are posted here. The photos follow in
					// callBackForServerSuccess once an apply id comes back.
					user = XYGGApplication.getInstance().getUser_2();
					getNetWorker().timeApplyAdd(user.getToken(), mMailEdt.getText().toString(), mTimeNameEdt.getText().toString(), mDetailEdt.getText().toString(), 
							mReasonEdt.getText().toString(), mPhoneEdt.getText().toString());
				}
			}
		});
	}

}
