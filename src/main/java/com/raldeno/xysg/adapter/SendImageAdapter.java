/*
 * Backs a grid of picked image paths for a publish screen, with one square cell per image plus a
 * trailing add cell while fewer than nine are picked. The type string names the hosting activity
 * ("1" to "8"), which supplies the imageWorker that loads thumbnails and the showImageWay action
 * behind the add cell. mContext must be the matching activity class or the casts fail. A delete
 * tap removes the file from disk and the path from the caller's images list, which this adapter
 * holds by reference, and then redraws.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.Utility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.activity.AboutAddActivity;
import com.raldeno.xysg.activity.DoJudgeActivity;
import com.raldeno.xysg.activity.GroupAboutActivity;
import com.raldeno.xysg.activity.GroupAboutEditActivity;
import com.raldeno.xysg.activity.SendCommunityBlogActivity;
import com.raldeno.xysg.vtwoactivity.ACPublishActivity;
import com.raldeno.xysg.vtwoactivity.HomePublishActivity;
import com.raldeno.xysg.vtwoactivity.TimeNumberPublishActivity;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SendImageAdapter extends HemaAdapter implements View.OnClickListener {

    /**
     * These values double as view-type indices, so they must stay within the 0..1 range allowed by
     * getViewTypeCount.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;
    private View rootView;
    private ArrayList<String> images;
    /**
     * Selects the host activity in setDataImage and onClick; inside getView a local int of the
     * same name hides it.
     */
    private String type;

    public SendImageAdapter(Context context, View rootView,
                            ArrayList<String> images, String type) {
        super(context);
        this.rootView = rootView;
        this.images = images;
        this.type = type;
    }

    @Override
    public int getCount() {
        // 最多9张图片，不足9张时多出一个添加按钮
        int count = images == null ? 0 : images.size();
        // Example: 3 images give 4 cells with the add cell at position 3; 9 or more images give
        // exactly 9 image cells and no add cell.
        return count < 9 ? count + 1 : 9;
    }

    @Override
    public boolean isEmpty() {
        return (images == null ? 0 : images.size()) == 0;
    }

    @Override
    public int getItemViewType(int position) {
        int count = images == null ? 0 : images.size();
        int totalcount = getCount();
        // With no images the count is 1 and position 0 is the add cell, even though isEmpty
        // reports true.
        if (count < 9) {
            return position != totalcount - 1 ? TYPE_IMAGE : TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This int view type hides the String field type for the rest of getView.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A recycled convertView always comes from the same view type, so its holder matches the
        // layout this type needs.
        if (convertView == null) {
            switch (type) {
                case TYPE_ADD:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_sendblog_add, null);
                    holder = new ViewHolder();
                    // Holder fields whose ids a layout lacks stay null because findViewById
                    // returns null, so each setData method must touch only the fields its own
                    // layout provides.
                    findView(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
                case TYPE_IMAGE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_sendblog_image, null);
                    holder = new ViewHolder();
                    findView(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        switch (type) {
            case TYPE_ADD:
                setDataAdd(position, holder);
                break;
            case TYPE_IMAGE:
                setDataImage(position, holder);
                break;

            default:
                break;
        }
        return convertView;
    }

    private void setDataAdd(int position, ViewHolder holder) {
        // Width and height both take the value from Utility.getItemWidth, which makes each cell
        // square; the existing params object is changed in place.
        ViewGroup.LayoutParams repParams = holder.addButton.getLayoutParams();
        int width = Utility.getItemWidth(mContext, R.dimen.common_margin_10,
                R.dimen.common_margin_5, 3);
        repParams.width = width;
        repParams.height = width;
        holder.addButton.setOnClickListener(this);
    }

    private void setDataImage(int position, ViewHolder holder) {
        String path = images.get(position);
        ViewGroup.LayoutParams repParams = holder.relShow.getLayoutParams();
        int width = Utility.getItemWidth(mContext, R.dimen.common_margin_10,
                R.dimen.common_margin_5, 3);
        repParams.width = width;
        repParams.height = width;
        holder.deleteButton.setTag(path);
        holder.deleteButton.setOnClickListener(this);
        // The thumbnail is requested at 70×70 and loaded through the host activity's imageWorker
        // instead of by the adapter itself.
        XtomImageTask imageTask = new XtomImageTask(holder.imageView, path,
                mContext, new XtomImageTask.Size(70, 70));
        // A type outside "1" to "8" loads no thumbnail, leaving whatever the recycled image view
        // last showed.
        if (type.equals("1")) {
            HomePublishActivity activity = (HomePublishActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if (type.equals("2")) {
            SendCommunityBlogActivity activity = (SendCommunityBlogActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if (type.equals("3")) {
            AboutAddActivity activity = (AboutAddActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if (type.equals("4")) {
            GroupAboutActivity activity = (GroupAboutActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if ("5".equals(type)) {
            GroupAboutEditActivity activity = (GroupAboutEditActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if ("6".equals(type)) {
            DoJudgeActivity activity = (DoJudgeActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if ("7".equals(type)) {
            ACPublishActivity activity = (ACPublishActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        } else if ("8".equals(type)) {
            TimeNumberPublishActivity activity = (TimeNumberPublishActivity) mContext;
            activity.imageWorker.loadImage(imageTask);
        }
        // The path is kept under R.id.TAG so it does not collide with any plain tag on the image
        // view.
        holder.imageView.setTag(R.id.TAG, path);
        holder.imageView.setOnClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.addButton = (Button) view.findViewById(R.id.button);
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.deleteButton = (ImageButton) view.findViewById(R.id.delete);
        holder.relShow = (RelativeLayout) view.findViewById(R.id.relShow);
    }

    private static class ViewHolder {
        ImageView imageView;
        Button addButton;
        ImageButton deleteButton;
        RelativeLayout relShow;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.delete:
                // The file is deleted before the first equal path is removed from the list; a
                // failed delete is ignored and the path is still removed. Deleting one of 9 images
                // drops the count to 8 and brings the add cell back.
                String dPath = (String) v.getTag();
                File file = new File(dPath);
                file.delete();
                images.remove(dPath);
                notifyDataSetChanged();
                break;
            case R.id.button:
                // Picking a new image is left to the host activity's showImageWay; as in
                // setDataImage, an unknown type does nothing.
                if (type.equals("1")) {
                    HomePublishActivity activity = (HomePublishActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("2")) {
                    SendCommunityBlogActivity activity = (SendCommunityBlogActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("3")) {
                    AboutAddActivity activity = (AboutAddActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("4")) {
                    GroupAboutActivity activity = (GroupAboutActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("5")) {
                    GroupAboutEditActivity activity = (GroupAboutEditActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("6")) {
                    DoJudgeActivity activity = (DoJudgeActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("7")) {
                    ACPublishActivity activity = (ACPublishActivity) mContext;
                    activity.showImageWay();
                } else if (type.equals("8")) {
                    TimeNumberPublishActivity activity = (TimeNumberPublishActivity) mContext;
                    activity.showImageWay();
                }
                break;

            default:
                break;
        }
    }

}
