package com.melriza.yulingjj.Adapter;

import android.content.Context;

import com.melriza.yulingjj.Bean.ListCommonBean;

import java.util.List;

/**
 * 合作楼盘—楼盘：one development per row, shown as one "title：info" line (as MxcxAdapter) for each of its entries.
 */
public class LpcxAdapter extends MxcxAdapter {

    /**
     * Adds nothing. MxcxAdapter draws each development's entries.
     */
    public LpcxAdapter(Context context, List<ListCommonBean> datas) {
        super(context, datas);
    }
}
