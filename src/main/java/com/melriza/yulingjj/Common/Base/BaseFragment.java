/*
 * Base class that creates the view for each tab fragment. onCreateView sets mContext, inflates
 * getLayout() or uses an empty View when it is 0, then calls findView and initParams in that order
 * and returns the view.
 */
package com.melriza.yulingjj.Common.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melriza.yulingjj.Common.Util.MyDialog1;

/**
 * Base of the tab fragments: inflates getLayout() (0 = no view), then calls findView(view) and
 * initParams() in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    protected abstract int getLayout();

    protected abstract void initParams();

    protected abstract void findView(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first so that findView and initParams can use it.
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getLayout() == 0 ? new View(mContext) : inflater.inflate(getLayout(), container, false);
        findView(view);
        initParams();
        return view;
    }

    /**
     * Shows a one-button notice, titled "提示" with a "确定" button, whose listener only dismisses it.
     */
    protected void showMsgDialog(Context context, String msg) {
        final MyDialog1 dialog = new MyDialog1(context);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
