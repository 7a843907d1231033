/*
 * Wraps a pull-to-refresh MaterialHeader set to full width and wrapped height (-1 and -2), with
 * 30-pixel padding on each side and colorPrimary as its only colour.
 */
package com.melriza.yulingjj.View;

import android.content.Context;

import com.melriza.yulingjj.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class GjjMaterialHeader {
    MaterialHeader header = null;

    public GjjMaterialHeader(Context context) {
        header = new MaterialHeader(context);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(30, 30, 30, 30);
        int[] color = {context.getResources().getColor(R.color.colorPrimary)};
        header.setColorSchemeColors(color);
    }

    /**
     * Returns the one header built in the constructor.
     */
    public MaterialHeader getHeader(){
        return header;
    }
}
