/*
 * Publicly exposes ArrayList's protected removeRange for order lists, removing indices x inclusive
 * to y exclusive.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import com.raldeno.xysg.vtwo.market.bean.MallOrder;

import java.util.ArrayList;

public class MyList extends ArrayList<MallOrder> {
	public void removeFromTo(int x,int y){		
		super.removeRange(x, y);
	}
}
