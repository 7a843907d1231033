package com.melriza.yulingjj.Adapter;

import android.content.Context;

import com.melriza.yulingjj.Bean.ListCommonBean;

import java.util.List;

/**
 * 合作楼盘—合作机构：one institution per row, shown as one "title：info" line (as MxcxAdapter) for each of its entries.
 */
public class HzlpcxAdapter extends MxcxAdapter {

    /**
     * Adds nothing to MxcxAdapter, which draws each institution's entries.
     */
    public HzlpcxAdapter(Context context, List<ListCommonBean> datas) {
        super(context, datas);
    }
}
