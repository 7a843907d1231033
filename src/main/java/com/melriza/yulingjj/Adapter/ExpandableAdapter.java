/*
 * Backs an ExpandableListView from two parallel lists: groups come from groupArray, and the
 * children of group i come from childArray.get(i). Both lists must therefore share length and
 * order. Group views are looked up on each call, while child views use a ChildHolder. Ids are
 * plain positions.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.YywdListBean;
import com.melriza.yulingjj.Bean.YywdSubBean;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * 业务预约—预约网点：a group per branch (its name) and, under it, a child per open date with its
 * count. childArray.get(i) holds the dates of groupArray.get(i).
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<YywdListBean> groupArray;
    private List<List<YywdSubBean>> childArray;

    public ExpandableAdapter(Context context, List<YywdListBean> groupArray, List<List<YywdSubBean>> childArray) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups, so the list asks for no children at all.
        return groupArray == null ? 0 : groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Depends on childArray having an entry for every group index. An empty inner list gives a
        // group that expands to no rows.
        return childArray.get(groupPosition).size();
    }

    @Override
    public YywdListBean getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public YywdSubBean getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the lists change. Returning false from
        // hasStableIds tells the list not to rely on them across updates.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View converView, ViewGroup parent) {
        // A group view is inflated only when none is recycled. The name view is found on every
        // call because group rows keep no holder.
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_expandable_group, parent, false);
        }
        TextView tv_name = (TextView) converView.findViewById(R.id.item_expandable_group_name);
        tv_name.setText(getGroup(groupPosition).getAppobranchname());
        return converView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View converView, ViewGroup parent) {
        ChildHolder holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_expandable_child, parent, false);
            holder = new ChildHolder();
            holder.tv_date = (TextView) converView.findViewById(R.id.item_expandable_child_date);
            holder.tv_cnt = (TextView) converView.findViewById(R.id.item_expandable_child_cnt);
            converView.setTag(holder);
        } else {
            holder = (ChildHolder) converView.getTag();
        }
        YywdSubBean bean = getChild(groupPosition, childPosition);
        holder.tv_date.setText(bean.getAppodate());
        // A null count becomes "", so the format resource does not show "null". A count of "5" is
        // passed to the format as "5".
        String cnt = bean.getAppocnt() == null ? "" : bean.getAppocnt();
        holder.tv_cnt.setText(mContext.getString(R.string.adapters_yywd_cnt, cnt));
        return converView;
    }

    /**
     * Children must be selectable, or YywdActivity's child click listener is never called.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ChildHolder {
        TextView tv_date;
        TextView tv_cnt;
    }
}
