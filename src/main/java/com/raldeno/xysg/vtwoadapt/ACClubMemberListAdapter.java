/*
 * Shows a list of Client members as rows with avatar, nickname and a follow button, working for an
 * ACClubMemberPagerAdapter. The adapter holds the caller's list by reference, so the caller and
 * the adapter share that state. A follow tap passes the row position and client id to one of three
 * pager-adapter methods, chosen by keytype. setPositionNoti lets the owner mark that position as
 * followed, which redraws the row with a disabled button. An avatar tap opens
 * ActivityPersonalDetail for that member.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class ACClubMemberListAdapter extends HemaAdapter {

    private LayoutInflater inflater;
    private ACClubMemberPagerAdapter acClubMemberPagerAdapter;
    private ArrayList<Client> lisBean;
    private XtomListView listView;
    private XYGGNetWorker netWorker;
    /**
     * Picks the pager-adapter follow method a button tap calls: "1", "2" or "3"; any other value
     * makes the tap do nothing.
     */
    private String keytype;
    private static final int TYPE_GROUP = 1;

    private static final int TYPE_EMPTY_GROUP = 3;

    private Context mContext;

    /**
     * groups is kept without copying, so later edits to it by the caller appear after
     * notifyDataSetChanged; a null list gives a count of zero.
     */
    public ACClubMemberListAdapter(Context tempContext,
                               ArrayList<Client> groups, XtomListView listView, String keytype,ACClubMemberPagerAdapter acClubMemberPagerAdapter) {
        super(tempContext);
        this.lisBean = groups;
        this.listView = listView;
        this.keytype = keytype;
        this.mContext = tempContext;
        this.acClubMemberPagerAdapter = acClubMemberPagerAdapter;

        inflater = LayoutInflater.from(tempContext);
        netWorker = new XYGGNetWorker(tempContext);
        this.mContext = tempContext;

    }

    @Override
    public int getCount() {
        return lisBean != null ? lisBean.size() : 0;
    }

    @Override
    public Client getItem(int position) {
        // A null list returns null; a position outside a non-null list throws from ArrayList.get.
        return lisBean != null ? lisBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // When the adapter reports itself empty, the framework's empty view replaces a member row.
        if (isEmpty()) {
            v = getEmptyView(parent);
        } else {
            v = convertView;
            ViewHolder vh;
            // A row is inflated only when no recycled view is offered; the holder stored as the
            // tag avoids repeating findViewById on reuse.
            if (v == null) {
                v = inflater.inflate(R.layout.item_acclubmember_member, null);
                vh = new ViewHolder();

                vh.cigPerson = (CircleImageView) v
                        .findViewById(R.id.cigPerson);
                vh.vName = (TextView) v
                        .findViewById(R.id.vName);
                vh.btnFoucus = (Button) v.findViewById(R.id.btnFocus);
                vh.btnFoucus.setVisibility(View.VISIBLE);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }

            // A fresh image helper is made on every bind to load the avatar into the circular
            // view.
            DisplayImageUtil iu = new DisplayImageUtil(mContext);
            final Client tn = lisBean.get(position);
            iu.displayImage(tn.getAvatar(), vh.cigPerson);
            vh.vName.setText(tn.getNickname());
            // Only the exact string "1" counts as already followed and disables the button so it
            // cannot be tapped again; null or any other flag shows an enabled follow button.
            if ("1".equals(tn.getFansflag())) {
                vh.btnFoucus.setText("已关注");
                vh.btnFoucus.setEnabled(false);
            } else {
                vh.btnFoucus.setText("加关注");
                vh.btnFoucus.setEnabled(true);
            }
            // Listeners are set again on every bind, so a recycled row reports its current
            // position rather than the one it was inflated for; the client id is looked up at tap
            // time from that position.
            vh.btnFoucus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(keytype.equals("1")){
                        acClubMemberPagerAdapter.getNumberFocusclass(position, lisBean.get(position).getClient_id());
                    }else if(keytype.equals("2")){
                        acClubMemberPagerAdapter.getNumberFocuscollge(position, lisBean.get(position).getClient_id());
                    }else if(keytype.equals("3")){
                        acClubMemberPagerAdapter.getNumberFocusschool(position, lisBean.get(position).getClient_id());
                    }
                }
            });

            vh.cigPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extras are the member's id and avatar plus a fixed keytype of "6", which
                    // does not depend on this adapter's keytype.
                    Intent intent = new Intent(mContext,
                            ActivityPersonalDetail.class);
                    intent.putExtra("id", tn.getClient_id());
                    intent.putExtra("avatar",tn.getAvatar());
                    intent.putExtra("keytype","6");
                    mContext.startActivity(intent);
                }
            });

        }
        return v;
    }

    class ViewHolder {
        CircleImageView cigPerson;
        TextView vName;
        Button btnFoucus;
    }

    /**
     * Sets the member's fansflag to "1" and redraws, so on the next bind its button shows the
     * followed text and is disabled; a position outside the list throws.
     */
    public void setPositionNoti(int position) {
        lisBean.get(position).setFansflag("1");
        notifyDataSetChanged();
    }

}
