// Replacement for the app framework's image source picker, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 选择图片来源：相册或拍照，以构造时给的请求码startActivityForResult。
 * 相册的结果在data.getData()中，拍照的图片写到getCameraImage()给出的路径
 */
public class HemaImageWay {
	private Activity activity;
	private int albumRequestCode;
	private int cameraRequestCode;
	private String cameraImage;
	private Dialog dialog;

	public HemaImageWay(Context activity, int albumRequestCode,
			int cameraRequestCode) {
		this.activity = (Activity) activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/** 弹出选择：相册、拍照、取消 */
	public void show() {
		if (dialog == null)
			dialog = buildDialog();
		dialog.show();
	}

	/** 拍照图片的保存路径（尚未拍照时为null） */
	public String getCameraImage() {
		return cameraImage;
	}

	private Dialog buildDialog() {
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button album = new Button(activity);
		album.setText("从相册选择");
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				album();
			}
		});
		Button camera = new Button(activity);
		camera.setText("拍照");
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				camera();
			}
		});
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		layout.addView(album);
		layout.addView(camera);
		layout.addView(cancel);
		d.setContentView(layout);
		return d;
	}

	private void album() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, albumRequestCode);
	}

	private void camera() {
		cameraImage = XtomFileUtil.getTempFileDir(activity)
				+ XtomBaseUtil.getFileName() + ".jpg";
		// 相机把图片写入file:地址；不让严格模式拦下这种地址
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
		activity.startActivityForResult(intent, cameraRequestCode);
	}
}
