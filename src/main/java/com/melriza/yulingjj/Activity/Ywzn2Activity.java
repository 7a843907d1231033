package com.melriza.yulingjj.Activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;

/**
 * A business-guide entry: the entry's title in the title bar and its HTML content as text.
 * Extras: "title" (entry title), "titleid" (the guide section it came from), "contentHtml";
 * YwznActivity also sends "time" (the entry's parent id), which is not shown.
 */
public class Ywzn2Activity extends BaseActivity {
    private TextView tv_section;
    private TextView tv_content;

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzn2;
    }

    @Override
    protected void findView() {
        tv_section = (TextView) findViewById(R.id.ywzn2_section);
        tv_content = (TextView) findViewById(R.id.ywzn2_content);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String titleid = intent.getStringExtra("titleid");
        String contentHtml = intent.getStringExtra("contentHtml");

        // Missing extras fall back to empty strings. fromHtml in particular must not be given
        // null.
        setTitle(title == null ? "" : title);
        tv_section.setText(titleid == null ? "" : titleid);
        tv_content.setText(fromHtml(contentHtml == null ? "" : contentHtml));
        // Links in the content stay tappable.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // With no section id, the section line is hidden instead of leaving an empty gap above the
        // content.
        if (TextUtils.isEmpty(titleid)) {
            tv_section.setVisibility(TextView.GONE);
        }
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24 (N). From N on, FROM_HTML_MODE_LEGACY gives
     * the same output, and older versions use the one-argument form.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
