/*
 * Lists Request entries as rows with an avatar, a nickname and an "同意" button, and turns taps on a
 * row into navigation or a confirmation step. getView reuses or inflates a row, and setData binds
 * it and stores the row's Request on each clickable view. onClick reads that Request back to open
 * ActivityPersonalDetail, or shows a shared confirm dialog whose text asks to add the person to
 * the organization. Confirming calls clientSaveOperate on the hosting RequestListActivity, so the
 * adapter must be built with that activity as its context.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.RequestListActivity;
import com.raldeno.xysg.model.Request;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class RequestListAdapter extends HemaAdapter implements View.OnClickListener {

    /**
     * Overwritten by every click before onClick dispatches, and read back through getClickView;
     * for the operate button its plain tag is the row's Request.
     */
    private View clickView;//当前点击项
    /**
     * Built on the first operate click and reused afterwards, so its text, buttons and listener
     * are set only once.
     */
    private HemaButtonDialog operateDialog;
    private ArrayList<Request> clients;
    private XtomListView listView;
    /**
     * Scratch value refetched from each row's bottom divider in setData, so no margin carries over
     * from one row to the next.
     */
    private FrameLayout.LayoutParams params;

    public RequestListAdapter(Context context, ArrayList<Request> clients, XtomListView listView) {
        super(context);
        this.clients = clients;
        this.listView = listView;
    }

    /**
     * With a null or empty list this returns 1 so the list still asks getView for one cell, which
     * becomes the empty view; with 3 clients it returns 3.
     */
    @Override
    public int getCount() {
        // 列表为空时仍返回1，用于显示空视图
        return (clients == null ? 0 : clients.size()) == 0 ? 1 : clients.size();
    }

    @Override
    public boolean isEmpty() {
        return (clients == null ? 0 : clients.size()) == 0;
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
        // Must run before clients.get, because on an empty list position 0 exists but has no
        // Request behind it.
        if (isEmpty()) { // 列表为空
            return getEmptyView(parent);
        }
        ViewHolder holder;
        // Only a view carrying a holder under TAG_VIEWHOLDER is reused; the empty view has none,
        // so it is replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_member_manage, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        Request client = clients.get(position);
        setData(position, holder, client);
        return convertView;
    }

    /**
     * 头像圆角化
     */
    private class ImageTask extends XtomImageTask {
        /**
         * Each bitmap is rounded with radius 15 before the base class receives it, so the avatar
         * never shows the square original.
         */
        public ImageTask(ImageView imageView, URL url, Object context,
                         Size size) {
            super(imageView, url, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);// 圆角半径
            super.setBitmap(bitmap);
        }
    }

    private void setData(int position, ViewHolder holder, Request client) {
        // Recycled rows keep the previous row's divider state, so the top divider is hidden and
        // the margins zeroed before this row's case is applied.
        params = (FrameLayout.LayoutParams) holder.bottom.getLayoutParams();
        holder.top.setVisibility(View.GONE);
        params.setMargins(0, 0, 0, 0);
        // With 3 clients: row 0 shows the top divider and indents its bottom one by 10dp, row 1 is
        // indented, and row 2, the last, keeps a full-width bottom divider; a single client gets a
        // full-width bottom divider as well.
        if (position == 0) {
            holder.top.setVisibility(View.VISIBLE);
            if (clients.size() > 1)
                params.setMargins(XYGGUtil.dip2px(mContext, 10), 0, 0, 0);
        } else {
            if (position != (clients.size() - 1)) {
                params.setMargins(XYGGUtil.dip2px(mContext, 10), 0, 0, 0);
            }
        }
        holder.bottom.setLayoutParams(params);
        URL url;
        try {
            String path = client.getAvatar();
            url = new URL(path);
            // The load is handed to the list view together with the row position rather than
            // started here.
            ImageTask task = new ImageTask(holder.avatar, url, mContext, null);
            listView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        holder.operate.setText("同意");
        holder.nickname.setText(client.getNickname());

        // The avatar keeps its Request under R.id.TAG while the other two views use the plain tag;
        // onClick reads each view the same way, so both places must change together.
        holder.avatar.setTag(R.id.TAG, client);
        holder.avatar.setOnClickListener(this);
        holder.operate.setTag(client);
        holder.operate.setOnClickListener(this);
        holder.allitem.setTag(client);
        holder.allitem.setOnClickListener(this);
    }

    private void findView(View view, ViewHolder holder) {
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.nickname = (TextView) view.findViewById(R.id.nickname);
        holder.operate = (TextView) view.findViewById(R.id.operate);
        holder.top = view.findViewById(R.id.top);
        holder.bottom = view.findViewById(R.id.bottom);
        holder.allitem = view.findViewById(R.id.allitem);
    }

    private static class ViewHolder {
        ImageView avatar;// 用户头像
        TextView nickname;// 用户昵称
        TextView operate;// 操作名称
        View top, bottom;// 分割线
        View allitem;// 所有item
    }

    @Override
    public void onClick(View v) {
        // Recorded before the switch so that it is already set when the dialog's confirm button
        // reaches the activity.
        clickView = v;
        Intent it = null;
        switch (v.getId()) {
            case R.id.allitem:
                Request aClient = (Request) v.getTag();
                // Own and other profiles are both shown by ActivityPersonalDetail (keytype "6"),
                // with the client id as the "id" extra.
                it = new Intent(mContext, ActivityPersonalDetail.class);
                it.putExtra("keytype", "6");
                it.putExtra("id", aClient.getClient_id());
                mContext.startActivity(it);
                break;
            // Does the same as a tap on the whole row, but reads the Request from the keyed tag.
            case R.id.avatar: // 头像
                Request client = (Request) v.getTag(R.id.TAG);
                it = new Intent(mContext, ActivityPersonalDetail.class);
                it.putExtra("keytype", "6");
                it.putExtra("id", client.getClient_id());
                mContext.startActivity(it);
                break;
            case R.id.operate: // 操作事件
                showOperateDialog();
                break;
            default:
                break;
        }
    }

    private void showOperateDialog() {
        if (operateDialog == null) {
            operateDialog = new HemaButtonDialog(mContext);
            operateDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.button_right));
            operateDialog.setText("确定把他加入组织吗？");
            operateDialog.setLeftButtonText("取消");
            operateDialog.setRightButtonText("确定");
            operateDialog.setButtonListener(new ButtonLogoutListener());
        }
        operateDialog.show();
    }

    public View getClickView() {
        return clickView;
    }

    private class ButtonLogoutListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog is dismissed first, then the host activity runs the save; the cast fails
            // unless mContext is a RequestListActivity.
            dialog.cancel();
            ((RequestListActivity) mContext).clientSaveOperate();
        }
    }

}
