/*
 * Hosts a three-page ViewPager kept in step with a three-button RadioGroup, plus unread dots for
 * the second and third pages. onCreate builds the pager adapter once over the shared counts list.
 * onResume refills that list from the chat client and rechecks both dots from the stored read
 * flags. hideReplyView and hideNoticeView let a holder of this fragment, such as the adapter it is
 * given, clear a dot.
 */
package com.raldeno.xysg.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.chat.FirPagCount;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.adapter.NoticePagerAdapter;
import com.raldeno.xysg.push.PushUtils;

import java.util.ArrayList;

/**
 * The pages of MyMessageActivity: 聊天 (the chat client's conversations), 回复 (reply notices,
 * NOTICE_LIST keytype "1") and 通知 (system notices and requests, keytype "2"), with a dot on the
 * last two while they hold unread notices.
 */
public class NoticeFragment extends XYGGFragment {
	private RadioGroup mTypeGroup;
	private ViewPager mViewPager;
	private View mReplyPoint;
	private View mNoticePoint;
	private NoticePagerAdapter adapter;
	// The list the conversation page shows; refilled in place from the chat client.
	private ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_notice);
		super.onCreate(savedInstanceState);
		ArrayList<NoticePagerAdapter.Params> params = new ArrayList<NoticePagerAdapter.Params>();
		// One parameter pair per page, in pager order; page indexes 0 to 2 must match the radio
		// order used in setListener.
		params.add(new NoticePagerAdapter.Params("1", "0"));
		params.add(new NoticePagerAdapter.Params("2", "1"));
		params.add(new NoticePagerAdapter.Params("3", "2"));
		adapter = new NoticePagerAdapter(getActivity(), params, mViewPager, counts, this);
		// The offscreen limit equals the page count, so all three pages stay alive while
		// switching.
		mViewPager.setOffscreenPageLimit(params.size());
		mViewPager.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refilled in place because the adapter was built over this same list; setCounts then
		// hands the list to the adapter again.
		counts.clear();
		counts.addAll(HemaChat.getInstance(getActivity()).getCounts());
		adapter.setCounts(counts);
		// Each dot shows while getmsgreadflag returns true for its type ("1" for replies, "2" for
		// notices), and is rechecked on every resume.
		mReplyPoint.setVisibility(PushUtils.getmsgreadflag(getActivity(), "1") ? View.VISIBLE
				: View.GONE);
		mNoticePoint.setVisibility(PushUtils.getmsgreadflag(getActivity(), "2") ? View.VISIBLE
				: View.GONE);
	}

	/** The reply notices were shown (NoticePagerAdapter). */
	public void hideReplyView() {
		mReplyPoint.setVisibility(View.GONE);
	}

	/** The system notices were shown (NoticePagerAdapter). */
	public void hideNoticeView() {
		mNoticePoint.setVisibility(View.GONE);
	}

	@Override
	protected void findView() {
		mTypeGroup = (RadioGroup) findViewById(R.id.notice_type);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mReplyPoint = findViewById(R.id.reply_point);
		mNoticePoint = findViewById(R.id.notice_point);
	}

	@Override
	protected void setListener() {
		mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to pages 0, 1 and 2; any other id leaves the page unchanged.
				switch (checkedId) {
				case R.id.rbt_chat:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.rbt_reply:
					mViewPager.setCurrentItem(1);
					break;
				case R.id.rbt_notice:
					mViewPager.setCurrentItem(2);
					break;
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reverse of the switch above: the page index picks the radio id at the same
				// position. Checking it also calls onCheckedChanged, which asks for the page
				// already shown.
				int[] ids = { R.id.rbt_chat, R.id.rbt_reply, R.id.rbt_notice };
				mTypeGroup.check(ids[position]);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
