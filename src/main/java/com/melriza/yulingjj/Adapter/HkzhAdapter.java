package com.melriza.yulingjj.Adapter;

import android.content.Context;

import com.melriza.yulingjj.Bean.DkhthBean;

import java.util.List;

/**
 * 还贷提取—贷款合同列表：each row shows one loan contract number.
 */
public class HkzhAdapter extends DkhthAdapter {

    /**
     * Adds nothing. Rows are drawn exactly as in DkhthAdapter.
     */
    public HkzhAdapter(Context context, List<DkhthBean> datas) {
        super(context, datas);
    }
}
