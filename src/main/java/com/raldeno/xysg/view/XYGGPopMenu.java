package com.raldeno.xysg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出菜单: shows the given layout at the bottom of the screen as soon as it is made; a touch
 * outside it or the back key closes it, and show() opens it again.
 */
public class XYGGPopMenu {
	private Context context;
	private PopupWindow window;
	private View content;

	public XYGGPopMenu(Context context, int layoutRes) {
		this.context = context;
		content = LayoutInflater.from(context).inflate(layoutRes, null);
		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets the focusable window close on an outside touch and the back key.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		show();
	}

	/** A view of the menu's layout. */
	public View findViewById(int id) {
		return content.findViewById(id);
	}

	public void show() {
		View parent = context instanceof Activity
				? ((Activity) context).getWindow().getDecorView() : content;
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void dimiss() {
		window.dismiss();
	}
}
