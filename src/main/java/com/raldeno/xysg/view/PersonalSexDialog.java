/*
 * Shows a centred, cancellable dialog with two choices. It writes the picked sex label into a
 * TextView supplied by the caller and closes itself. The constructor builds and sizes the whole
 * dialog, so callers only create it and call show.
 */
package com.raldeno.xysg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.R;

public class PersonalSexDialog extends Dialog implements OnClickListener{
	private LinearLayout linAll;
	private TextView tvTitle,tvMan,tvWomen;
	private Context context;
	private TextView vSex;
	
	/**
	 * The second argument is the view that receives the chosen label, whatever its parameter name
	 * suggests.
	 */
	public PersonalSexDialog(Context context,TextView versionName) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		vSex = versionName;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_modify_sex);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		linAll=(LinearLayout)findViewById(R.id.linAll);
		tvTitle=(TextView)findViewById(R.id.tvTitle);		
		tvMan=(TextView)findViewById(R.id.tvMan);
		
		tvWomen=(TextView)findViewById(R.id.tvWomen);
		this.context=context;
		WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        // Sets the root width to eight tenths of the screen width using integer division. A
        // 1080-pixel screen gives 108 × 8 = 864, and a 1085-pixel screen also gives 864.
        int width=d.getWidth()/10;
        ViewGroup.LayoutParams params1=linAll.getLayoutParams();
        params1.width=width*8;
		tvMan.setOnClickListener(this);
		tvWomen.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each option writes its fixed label and closes the dialog at once; there is no separate
		// confirm step.
		switch (v.getId()){
		case R.id.tvMan:
			vSex.setText("男");
			dismiss();
			break;
		case R.id.tvWomen:
			vSex.setText("女");
			dismiss();
			break;
		}
		
	}
	@Override
	public void show() {
		super.show();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	/**
	 * A caller that sets its own click listener on either view replaces this dialog's onClick for
	 * that option.
	 */
	public TextView gettvMan(){
		return tvMan;
	}
	public TextView gettvWomen(){
		return tvWomen;
	}
}
