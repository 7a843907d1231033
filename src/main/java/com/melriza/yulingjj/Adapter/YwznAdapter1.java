package com.melriza.yulingjj.Adapter;

import android.content.Context;

import com.melriza.yulingjj.Bean.YwznBean;

import java.util.List;

/**
 * 业务指南（下层）：each row shows one guide entry's title.
 */
public class YwznAdapter1 extends YwznAdapter {

    /**
     * Adds nothing, so lower guide levels render exactly like the first layer.
     */
    public YwznAdapter1(Context context, List<YwznBean> datas) {
        super(context, datas);
    }
}
