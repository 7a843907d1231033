package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.DkssHkjhBean;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款试算—还款计划. DkedssResultHkjhActivity hands over the whole reply as the only element of the
 * list, so the rows are the periods of each bean's result, in order: one row per period with its
 * number, monthly payment, principal, interest and remaining balance.
 */
public class DkedssHkjhAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DkssHkjhBean> mList;

    public DkedssHkjhAdapter(Context context, List<DkssHkjhBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * The periods of all beans, gathered afresh so later changes to the list still show after
     * notifyDataSetChanged().
     */
    private List<DkssHkjhBean.ResultBean> getRows() {
        // Gathered on every call, so getCount and getItem always agree with the current list. Null
        // beans and null results add no rows.
        List<DkssHkjhBean.ResultBean> rows = new ArrayList<>();
        if (mList != null) {
            for (DkssHkjhBean bean : mList) {
                if (bean != null && bean.getResult() != null) {
                    rows.addAll(bean.getResult());
                }
            }
        }
        return rows;
    }

    @Override
    public int getCount() {
        // For example, one bean with 240 periods gives 240 rows, and two beans with 12 periods
        // each give 24.
        return getRows().size();
    }

    @Override
    public DkssHkjhBean.ResultBean getItem(int position) {
        return getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_dkedss_hkjh, parent, false);
            holder = new ViewHolder();
            holder.tv_qc = (TextView) converView.findViewById(R.id.item_dkedss_hkjh_qc);
            holder.tv_detail = (TextView) converView.findViewById(R.id.item_dkedss_hkjh_detail);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // ListView only asks for positions below getCount, so this lookup always finds a row.
        DkssHkjhBean.ResultBean row = getItem(position);
        // A missing period number prints as empty text instead of "null".
        holder.tv_qc.setText(mContext.getString(R.string.adapters_hkjh_qc, text(row.getRepaymentNumber())));
        // Four lines in one TextView, always in this order: monthly payment, principal, interest,
        // remaining balance.
        holder.tv_detail.setText(line(R.string.adapters_hkjh_yhke, row.getMonthRepaymentAmount()) + "\n"
                + line(R.string.adapters_hkjh_bj, row.getRepaymentPrincipal()) + "\n"
                + line(R.string.adapters_hkjh_lx, row.getRepaymentInterest()) + "\n"
                + line(R.string.adapters_hkjh_sybj, row.getLoanBalance()));
        return converView;
    }

    /**
     * One "label：value" line.
     */
    private String line(int labelRes, String value) {
        // Label and value are joined by the adapters_line format string, the same one MxcxAdapter
        // uses.
        return mContext.getString(R.string.adapters_line, mContext.getString(labelRes), text(value));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    static class ViewHolder {
        TextView tv_qc;
        TextView tv_detail;
    }
}
