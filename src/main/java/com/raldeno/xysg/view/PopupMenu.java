/*
 * Wraps a full-screen, focusable PopupWindow around an inflated layout whose content group
 * receives Buttons from callers, and shows it centred over the activity's window. show needs the
 * constructor's context to be an Activity, because it casts it to reach the decor view.
 */
package com.raldeno.xysg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raldeno.xysg.R;

import xtom.frame.XtomObject;

/**
 * 弹出菜单
 *
 */
public class PopupMenu extends XtomObject {
	private Context context;
	private PopupWindow window;
	private ViewGroup viewGroup;
	private ViewGroup content;
	
	public PopupMenu(Context context) {
		super();
		this.context = context;
		
		//初始化窗口对象
		window = new PopupWindow(context);
        window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        window.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setAnimationStyle(R.style.PopupAnimation);
        
        viewGroup=(ViewGroup)LayoutInflater.from(context).inflate(R.layout.popupmenu, null);
        content=(ViewGroup)viewGroup.findViewById(R.id.content);
        
        window.setContentView(viewGroup);
	}
	/**
	 * 增加按钮
	 * @param button
	 */
	public void addButton(Button button) {
		// Each call appends one view. Adding a Button that already has a parent makes
		// ViewGroup.addView throw.
		content.addView(button);
	}
	/**
	 * 显示菜单
	 */
	public void show() {
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	/**
	 * 关闭菜单
	 */
	public void dimiss() {
		// Added buttons stay in the content group after closing, so the same menu can be shown
		// again with them.
		window.dismiss();
	}
}
