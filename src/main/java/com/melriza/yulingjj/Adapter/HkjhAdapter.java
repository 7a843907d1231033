/*
 * Renders a schedule in which each row holds a list of named entries, each with a title and an
 * info value. Every entry is routed by its name to a fixed label/value pair of text views, and the
 * period entry is written as a formatted label instead. getItem and getItemId return constants, so
 * row data is available only through the list given to the constructor.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.R;

import java.util.List;

/**
 * Row views are cached in a ViewHolder kept as the view's tag, so the 25 findViewById lookups run
 * only when a view is first inflated.
 */
public class HkjhAdapter extends BaseAdapter {

    private Context mContext;
    private List<ListCommonBean> mList;
    private LayoutInflater mInflater;

    public HkjhAdapter(Context context, List<ListCommonBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so anything that needs a row's data must read it from the list
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given, and the holder is fetched from
        // the tag otherwise.
        if (converView == null) {
            converView = View.inflate(mContext, R.layout.item_hkjh_list, null);
            holder = new ViewHolder();
            holder.tt_dqqc = (TextView) converView.findViewById(R.id.tt_dqqc);
            holder.tt_hkrq = (TextView) converView.findViewById(R.id.tt_hkrq);
            holder.tv_hkrq = (TextView) converView.findViewById(R.id.tv_hkrq);
            holder.tt_yll = (TextView) converView.findViewById(R.id.tt_yll);
            holder.tv_yll = (TextView) converView.findViewById(R.id.tv_yll);
            holder.tt_cqje = (TextView) converView.findViewById(R.id.tt_cqje);
            holder.tv_cqje = (TextView) converView.findViewById(R.id.tv_cqje);
            holder.tt_hkje = (TextView) converView.findViewById(R.id.tt_hkje);
            holder.tv_hkje = (TextView) converView.findViewById(R.id.tv_hkje);
            holder.tt_yhbj = (TextView) converView.findViewById(R.id.tt_yhbj);
            holder.tv_yhbj = (TextView) converView.findViewById(R.id.tv_yhbj);
            holder.tt_yhlx = (TextView) converView.findViewById(R.id.tt_yhlx);
            holder.tv_yhlx = (TextView) converView.findViewById(R.id.tv_yhlx);
            holder.tt_whbj = (TextView) converView.findViewById(R.id.tt_whbj);
            holder.tv_whbj = (TextView) converView.findViewById(R.id.tv_whbj);
            holder.tt_whlx = (TextView) converView.findViewById(R.id.tt_whlx);
            holder.tv_whlx = (TextView) converView.findViewById(R.id.tv_whlx);
            holder.tt_whfx = (TextView) converView.findViewById(R.id.tt_whfx);
            holder.tv_whfx = (TextView) converView.findViewById(R.id.tv_whfx);
            holder.tt_whhj = (TextView) converView.findViewById(R.id.tt_whhj);
            holder.tv_whhj = (TextView) converView.findViewById(R.id.tv_whhj);
            holder.tt_scfxjxr = (TextView) converView.findViewById(R.id.tt_scfxjxr);
            holder.tv_scfxjxr = (TextView) converView.findViewById(R.id.tv_scfxjxr);
            holder.tt_bqzt = (TextView) converView.findViewById(R.id.tt_bqzt);
            holder.tv_bqzt = (TextView) converView.findViewById(R.id.tv_bqzt);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // Each entry is routed by its name key to one label/value pair of views; entries with
        // unknown names are ignored. A value missing from this row is left blank rather than
        // keeping the text of the row that last used this view.
        holder.tt_dqqc.setText("");
        // The period number has no separate value view, so tt_dqqc, cleared just above, plays both
        // roles and is reset along with the value views.
        holder.tv_hkrq.setText("");
        holder.tv_yll.setText("");
        holder.tv_cqje.setText("");
        holder.tv_hkje.setText("");
        holder.tv_yhbj.setText("");
        holder.tv_yhlx.setText("");
        holder.tv_whbj.setText("");
        holder.tv_whlx.setText("");
        holder.tv_whfx.setText("");
        holder.tv_whhj.setText("");
        holder.tv_scfxjxr.setText("");
        holder.tv_bqzt.setText("");
        // Entries are scanned in list order. If two entries share a name, the later one overwrites
        // the earlier, and the row's inner list must be non-null.
        for (int i = 0; i < mList.get(position).getList().size(); i++) {
            if ("dqqc".equals(mList.get(position).getList().get(i).getName())) {
                // Only the info is used here. For example, info "3" produces "第 3 期", and the
                // entry's title is ignored.
                holder.tt_dqqc.setText("第 " + mList.get(position).getList().get(i).getInfo() + " 期");
            } else if ("jhhkrq".equals(mList.get(position).getList().get(i).getName())) {
                // In every branch the title goes to the tt_ label and the info goes to the tv_
                // value.
                holder.tt_hkrq.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_hkrq.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("dkll".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_yll.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_yll.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("cqye".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_cqje.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_cqje.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("hkje".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_hkje.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_hkje.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("dqyhbj".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_yhbj.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_yhbj.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("dqyhlx".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_yhlx.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_yhlx.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("whbj".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_whbj.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_whbj.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("whlx".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_whlx.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_whlx.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("whfx".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_whfx.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_whfx.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("whhj".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_whhj.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_whhj.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("scfxjxr".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_scfxjxr.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_scfxjxr.setText(mList.get(position).getList().get(i).getInfo());
            } else if ("bqzt".equals(mList.get(position).getList().get(i).getName())) {
                holder.tt_bqzt.setText(mList.get(position).getList().get(i).getTitle());
                holder.tv_bqzt.setText(mList.get(position).getList().get(i).getInfo());
            }
        }

        return converView;
    }

    /**
     * The tt_ fields are label views and the tv_ fields are value views, paired by suffix, and
     * only dqqc has no value view.
     */
    static class ViewHolder {
        TextView tt_dqqc;
        TextView tt_hkrq;
        TextView tv_hkrq;
        TextView tt_yll;
        TextView tv_yll;
        TextView tt_cqje;
        TextView tv_cqje;
        TextView tt_hkje;
        TextView tv_hkje;
        TextView tt_yhbj;
        TextView tv_yhbj;
        TextView tt_yhlx;
        TextView tv_yhlx;
        TextView tt_whbj;
        TextView tv_whbj;
        TextView tt_whlx;
        TextView tv_whlx;
        TextView tt_whfx;
        TextView tv_whfx;
        TextView tt_whhj;
        TextView tv_whhj;
        TextView tt_scfxjxr;
        TextView tv_scfxjxr;
        TextView tt_bqzt;
        TextView tv_bqzt;
    }
}
