/*
 * Popup window built from a given content view and size, holding the market store activity passed
 * in; dismiss adds nothing to the standard behaviour.
 */
package com.raldeno.xysg.common.util;

import android.view.View;
import android.widget.PopupWindow;

import com.raldeno.xysg.vtwo.market.activity.MarketStoreActivity;

public class KindPopwindown extends PopupWindow{

	 MarketStoreActivity context;
	 
	public KindPopwindown(View contentView, int width, int height,MarketStoreActivity context) {
		super(contentView, width, height);
		this.context=context;
	}
	 @Override  
	 public void dismiss() {  
	     super.dismiss();  
	 }
}
