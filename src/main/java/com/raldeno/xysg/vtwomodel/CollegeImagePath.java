/*
 * Carries one carousel entry made of a type id, a name, an image URL and a post flag. It can be
 * built from a JSON object, from three strings, or empty and filled later through the setters. All
 * three construction paths share the same four fields, and none of them checks the values.
 */
package com.raldeno.xysg.vtwomodel;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 顶部图片轮播Model
 *
 */
public class CollegeImagePath extends XtomObject implements Serializable {

    private static final long serialVersionUID = 1L;// 序列化

    public CollegeImagePath(JSONObject json) throws DataParseException {
        super();
        if (null != json) {
            try {
                setTypeid(get(json, "typeid"));
                setName(get(json, "name"));
                setImgurl(get(json, "imgurl"));
                setPostflag(get(json, "postflag"));
                log_i(toString());
            } catch (Exception e) {
                throw new DataParseException(e);
            }
        }
    }

    /**
     * 无参构造函数
     */
    public CollegeImagePath() {
        super();
    }

    /**
     * 传String数据生成对象的构造函数
     *
     * @param typeid 类型id
     * @param name   名称
     * @param imgurl 图片地址
     */
    public CollegeImagePath(String typeid, String name, String imgurl) {
        // postflag is not a parameter here, so it stays null until setPostflag is called.
        super();
        this.typeid = typeid;
        this.name = name;
        this.imgurl = imgurl;
    }

    private String typeid;
    private String name;
    private String imgurl;
    private String postflag;

    public final String getTypeid() {
        return typeid;
    }

    public final void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getImgurl() {
        return imgurl;
    }

    public final void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPostflag() {
        return postflag;
    }

    public void setPostflag(String postflag) {
        this.postflag = postflag;
    }
}
