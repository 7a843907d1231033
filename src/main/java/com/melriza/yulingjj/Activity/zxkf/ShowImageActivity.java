/*
 * Reads one picture URL from the intent and loads it with Picasso into the image view. The status
 * text reports loading, then hides on success or shows the failure text.
 */
package com.melriza.yulingjj.Activity.zxkf;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * A chat picture, full size. Extras from ZxkfActivity: "image_urls" (the picture's URL) and
 * "position" (not used: one picture is shown).
 */
public class ShowImageActivity extends BaseActivity {
    private ImageView imageView;
    private TextView tv_status;

    @Override
    protected int getLayout() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void findView() {
        imageView = (ImageView) findViewById(R.id.show_image_view);
        tv_status = (TextView) findViewById(R.id.show_image_status);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.beans_show_image_title);

        String url = getIntent().getStringExtra("image_urls");
        // A null or empty URL never reaches Picasso: the failure text shows at once and nothing is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            tv_status.setText(R.string.beans_show_image_failed);
            return;
        }
        tv_status.setText(R.string.beans_show_image_loading);
        // Picasso loads asynchronously, so the status stays on the loading text until the callback
        // runs. On success it hides the status line, and on error it replaces the loading text
        // with the failure text.
        Picasso.with(this).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                tv_status.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                tv_status.setText(R.string.beans_show_image_failed);
            }
        });
    }
}
