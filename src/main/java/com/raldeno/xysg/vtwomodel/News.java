/*
 * Holds a blog entry's thumbnail URL and blog id, filled either from a JSON object or directly
 * from two strings. Only the JSON path logs the parsed result; the two-string constructor skips
 * both parsing and logging.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class News extends XtomObject implements Serializable {

	private String imgurl ; // 缩略图地址  
	private String blog_id ; // 博客id 
	private static final long serialVersionUID = 1L;
	
	public News(JSONObject json) throws DataParseException {
		super();
		if (null != json) {
			try {
				setImgurl(get(json, "imgurl"));
				setBlog_id(get(json, "blog_id"));
			
			// Reached only when both reads succeed. A JSONException skips this log and
			// stops construction.
			log_d(toString());
			} catch (JSONException e) {
				// The stack trace is printed before rethrowing, so the failure also shows in the
				// log even if the caller swallows the DataParseException.
				e.printStackTrace();
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString() {
		return "News [imgurl ="+ imgurl +", blog_id ="+ blog_id +"]";
	}
	
	public News(String imgurl, String blog_id) {
		super();
		this.imgurl = imgurl;
		this.blog_id = blog_id;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getBlog_id() {
		return blog_id;
	}
	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}
	
	
}
