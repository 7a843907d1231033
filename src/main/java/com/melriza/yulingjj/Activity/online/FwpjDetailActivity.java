/*
 * Turns the session extras into an ordered list of label/value CommonBean rows and hands them to a
 * TitleInfoAdapter, adding a score row only for a rated session.
 */
package com.melriza.yulingjj.Activity.online;

import android.content.Intent;
import android.widget.ListView;

import com.melriza.yulingjj.Adapter.TitleInfoAdapter;
import com.melriza.yulingjj.Bean.CommonBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one online-consulting session's rating, as label/value rows. Extras from FwpjAdapter:
 * "isscore" ("true" = rated), "chatId", "fromchannel", "createtime", "scoredes".
 */
public class FwpjDetailActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected int getLayout() {
        return R.layout.activity_fwpj_detail;
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.fwpj_detail_list);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.beans_fwpj_detail_title);

        Intent intent = getIntent();
        // Only the exact string "true" counts as rated, so a missing extra, "TRUE" or any other
        // value is treated as not rated and the score row is left out.
        boolean rated = "true".equals(intent.getStringExtra("isscore"));
        // Rows appear in the order they are added: channel, time, session, state and then the
        // score. A rated session therefore shows five rows and an unrated one shows four.
        List<CommonBean> rows = new ArrayList<>();
        rows.add(row(R.string.beans_fwpj_channel, intent.getStringExtra("fromchannel")));
        rows.add(row(R.string.beans_fwpj_time, intent.getStringExtra("createtime")));
        rows.add(row(R.string.beans_fwpj_session, intent.getStringExtra("chatId")));
        rows.add(row(R.string.beans_fwpj_state,
                getString(rated ? R.string.beans_fwpj_rated : R.string.beans_fwpj_not_rated)));
        if (rated) {
            rows.add(row(R.string.beans_fwpj_score, intent.getStringExtra("scoredes")));
        }
        listView.setAdapter(new TitleInfoAdapter(this, rows));
    }

    /**
     * Builds one row from a label resource and a value. A null value becomes "", so the row still
     * shows its label with an empty value.
     */
    private CommonBean row(int titleRes, String info) {
        CommonBean bean = new CommonBean();
        bean.setTitle(getString(titleRes));
        bean.setInfo(info == null ? "" : info);
        return bean;
    }
}
