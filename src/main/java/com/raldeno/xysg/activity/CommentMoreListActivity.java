/*
 * Shows one goods item's comments page by page. listComment() asks for the value of page, and the
 * success callback reads the page back from the request. It replaces the list on page "0" and
 * appends on later pages. A failed load-more steps page back, so the same page is asked for again.
 * Rows come from the inner CommentAdapter, which reads the activity's comments list directly, so
 * the outer code only changes that list and notifies. Tapping an avatar opens the commenter's
 * profile.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.ScoreUtil;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Comment;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * All comments of one goods (GoodsInforActivity's "more"). Extra: id (the goods). Pages through
 * LIST_COMMENT (classtype "1"): pull down reloads page 0, pull up loads the next page.
 */
public class CommentMoreListActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;

	private String id;
	/**
	 * This is the page last requested. It is raised before each load-more and lowered again when
	 * that load-more fails.
	 */
	private int page = 0;
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_old_list);
		super.onCreate(savedInstanceState);
		listComment();
	}

	private void listComment() {
		// The first argument is fixed at "1", so only this one kind of comment is ever asked for.
		getNetWorker().listComment("1", id, String.valueOf(page));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Every answer, success or failure of any request, swaps the spinner for the list.
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case LIST_COMMENT:
			ArrayList<Comment> objects = ((HemaPageArrayResult<Comment>) baseResult).getObjects();
			// The page is taken from the request, not from the field, so each answer is judged by
			// what it asked for.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				comments.clear();
				comments.addAll(objects);
				int pagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only after a full first page. With a page size of 10, 10
				// comments allow it and 4 turn it off.
				layout.setLoadmoreable(objects.size() >= pagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns paging off and tells the user the end is reached.
				if (objects.size() > 0) {
					comments.addAll(objects);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			if (adapter == null) {
				adapter = new CommentAdapter();
				// This text appears in the single row that getCount keeps for an empty list.
				adapter.setEmptyString("暂无评论");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		failed(netTask, baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed(netTask, "获取评论信息失败");
	}

	private void failed(HemaNetTask netTask, String msg) {
		// A failed refresh only ends the refresh. A failed load-more also puts page back, so a
		// failed request for page 3 leaves page at 2.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			page--;
			layout.loadmoreFailed();
		}
		XtomToastUtil.showShortToast(mContext, msg);
	}

	@Override
	protected void getExras() {
		// The goods id is read from the inherited mIntent.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		// The right title button is hidden, but it still takes its space.
		findViewById(R.id.button_title_right).setVisibility(View.INVISIBLE);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		titleText.setText("全部评论");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				listComment();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				listComment();
			}
		});
	}

	/** Comment rows as the goods page shows them: avatar (opens the profile), name, time, stars, text. */
	private class CommentAdapter extends HemaAdapter implements View.OnClickListener {

		CommentAdapter() {
			super(CommentMoreListActivity.this);
		}

		@Override
		public int getCount() {
			// An empty list still gives one row, so the empty message has a place to show.
			return comments.size() == 0 ? 1 : comments.size();
		}

		@Override
		public boolean isEmpty() {
			// isEmpty is overridden to follow the comments list, since getCount never returns 0.
			return comments.size() == 0;
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the empty row and type 0 a comment row. Because of this split, a recycled
			// comment view is never reused for the empty row, or the other way round.
			// getViewTypeCount returns 2 to match.
			return isEmpty() ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty()) {
				// The empty row comes from the framework adapter, with the text set by
				// setEmptyString.
				return getEmptyView(parent);
			}
			if (convertView == null) {
				// Row views are inflated only when there is none to recycle. Every field is set
				// again below, so nothing from an earlier comment stays.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_goods_comment, null);
			}
			Comment comment = comments.get(position);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.imageview);
			// The default avatar shows when the comment has no usable image.
			new DisplayImageUtil(mContext).displayImage(comment.getImage_url(), avatar,
					R.drawable.default_avatar);
			// The tag carries the row's comment, so the one shared listener knows whose profile to
			// open.
			avatar.setTag(comment);
			avatar.setOnClickListener(this);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(comment.getNickname());
			((TextView) convertView.findViewById(R.id.textview_1)).setText(comment.getRegdate());
			// The five star views are filled according to the comment's point.
			ScoreUtil.transScore((ImageView) convertView.findViewById(R.id.imageview_0),
					(ImageView) convertView.findViewById(R.id.imageview_1),
					(ImageView) convertView.findViewById(R.id.imageview_2),
					(ImageView) convertView.findViewById(R.id.imageview_3),
					(ImageView) convertView.findViewById(R.id.imageview_4), comment.getPoint());
			((TextView) convertView.findViewById(R.id.textview_2)).setText(comment.getContent());
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The profile screen is opened with keytype "6" and the commenter's user id.
			Intent it = new Intent(mContext, ActivityPersonalDetail.class);
			it.putExtra("keytype", "6");
			it.putExtra("id", ((Comment) v.getTag()).getUser_id());
			startActivity(it);
		}
	}
}
