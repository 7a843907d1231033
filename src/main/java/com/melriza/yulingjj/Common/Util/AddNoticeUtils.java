/*
 * Puts a notice string into a TextView, either as plain text or behind a fixed tip icon drawn as
 * an image span. One overload inflates the footer_notice layout and fills its notice_content view,
 * then returns that view. The other fills a TextView the caller supplies. Both share the same
 * branching on stringid and imgid.
 */
package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.melriza.yulingjj.R;

/**
 * 设置textview的头标签
 */
public class AddNoticeUtils {

    public int stringid ;
    public int imgid ;
    public Context context;
    public AddNoticeUtils(Context context,int stringid,int imgid){
       this.context =context;
        this.stringid=stringid;
        this.imgid=imgid;
    }



    /**
     * When stringid is 0, neither branch runs and the text stays as the layout sets it.
     */
    public static View addNotice(Context context , int stringid,int imgid){
        View view=View.inflate(context, R.layout.footer_notice,null);
        TextView notice= (TextView) view.findViewById(R.id.notice_content);
        // imgid only chooses plain text (0) or icon form (non-zero); the drawable used is
        // icon_wxts sized 14sp square, whatever imgid holds.
        if (stringid != 0&& imgid == 0){
            notice.setText(stringid);
        }else if( stringid != 0){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_wxts);
            drawable.setBounds(0, 0, DensityUtils.sp2px(context, 14), DensityUtils.sp2px(context, 14));
            MyImageSpan imageSpan=new MyImageSpan(drawable);
            String str=context.getResources().getString(stringid);
            // The leading "0" is a placeholder that the span over index 0 to 1 replaces with the
            // icon, and the two spaces set it apart. For example, "Hello" becomes "0  Hello" with
            // the 0 drawn as the icon.
            str="0"+"  "+str;
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            notice.setText(spanStr);
        }
        return view;
    }

    /**
     * Same branching as the inflating overload, but it writes into the given TextView and returns
     * nothing.
     */
    public static void addNotice(Context context ,TextView notice, int stringid,int imgid){
        if (stringid != 0&& imgid == 0){
            notice.setText(stringid);
        }else if( stringid != 0){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_wxts);
            drawable.setBounds(0, 0, DensityUtils.sp2px(context, 14), DensityUtils.sp2px(context, 14));
            MyImageSpan imageSpan=new MyImageSpan(drawable);
            String str=context.getResources().getString(stringid);
            str="0"+"  "+str;
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            notice.setText(spanStr);
        }


    }

}
