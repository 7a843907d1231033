package com.melriza.yulingjj.Adapter;

import android.content.Context;

import com.melriza.yulingjj.Bean.ListCommonBean;

import java.util.List;

/**
 * 贷款还款明细：one repayment per row, shown as one "title：info" line (as MxcxAdapter) for each of its entries.
 */
public class HkmxAdapter extends MxcxAdapter {

    /**
     * Rows look exactly as MxcxAdapter draws them. Only the data differs.
     */
    public HkmxAdapter(Context context, List<ListCommonBean> datas) {
        super(context, datas);
    }
}
