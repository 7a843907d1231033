/*
 * Detail screen with the same layout and fields as ContentActivity, but it reads its data from the
 * extras "mList", "mapList" and "list". It sets a title from the first ListBean and a summary from
 * the first ContentBean. Address, phone and time come from entries 3, 1 and 2, each cut after its
 * "://" separator. Tapping the address row opens MapActivity_1 with the address; tapping the phone
 * row opens a confirm dialog whose yes button dials or asks for the call permission.
 */
package com.melriza.yulingjj.frombs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.yulingjj.Adapter.ContentAdapter;
import com.melriza.yulingjj.Bean.ContentBean;
import com.melriza.yulingjj.Bean.ListBean;
import com.melriza.yulingjj.Bean.MapBean;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.R;

import java.util.List;

public class ContentZjwdActivity extends BaseActivity{

	private TextView tv_title;
	private TextView info;
	private TextView tv_dz;
	private ImageView iv_qdh;
	private TextView tv_tel;
	private TextView tv_time;
	private ImageView iv_ddh;
	private ContentAdapter mAdapter;
	public static final String TAG = "ContentActivity";
	private MapBean mapList;
	private List<ListBean> list;
	private List<ContentBean> content;
	private String dzTemp;
	private MyDialog dialog;
	private LinearLayout linearlayout_map;
	private LinearLayout linearlayout_tel;

	@Override
	protected int getLayout() {
		return R.layout.activity_content;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.wdcx);

		Intent intent = getIntent();
		// The casts are unchecked: "mList" must hold ContentBean elements and "list" ListBean
		// elements. mList needs at least four entries and list at least one, or the get calls
		// below throw IndexOutOfBoundsException.
		content = (List<ContentBean>) intent.getSerializableExtra("mList");
		mapList = (MapBean) intent.getSerializableExtra("mapList");
		list = (List<ListBean>) intent.getSerializableExtra("list");

		tv_title.setText(list.get(0).getInfo());
		info.setText(content.get(0).getTitle() + "："
				+ content.get(0).getInfo());

		tv_dz.setText(content.get(3).getInfo().split("://")[1]);
		linearlayout_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_map = new Intent(ContentZjwdActivity.this,MapActivity_1.class);
				intent_map.putExtra("info", content.get(3).getInfo().split("://")[1]);
				startActivity(intent_map);
			}
		});

		tv_tel.setText(content.get(1).getInfo().split("://")[1]);
		linearlayout_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoticeDialog(content.get(1).getInfo().split("://")[1]);
			}
		});
		tv_time.setText(content.get(2).getInfo().split("://")[1]);
	}

	/**显示dialog**/
	void showNoticeDialog(final String msg) {
		// The dialog field is replaced on each call; the yes and no callbacks dismiss whichever
		// dialog the field holds when they run.
		dialog = new MyDialog(ContentZjwdActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setYesOnclickListener("拨打电话", new MyDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
				// The number is placed into a tel: URI unescaped. Dialing happens only when
				// CALL_PHONE is already granted; otherwise the permission is asked for.
				Intent intent_tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+msg));
				if (ActivityCompat.checkSelfPermission(ContentZjwdActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent_tel);
				} else {
					// Request code 1 marks this CALL_PHONE request in the activity's
					// permission-result callback.
					ActivityCompat.requestPermissions(ContentZjwdActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
				}
			}
		});
		dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		info = (TextView) findViewById(R.id.info);
		tv_dz = (TextView) findViewById(R.id.tv_dz);
		iv_qdh = (ImageView) findViewById(R.id.iv_qdh);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_ddh = (ImageView) findViewById(R.id.iv_ddh);
		linearlayout_map = (LinearLayout) findViewById(R.id.linearlayout_map);
		linearlayout_tel = (LinearLayout) findViewById(R.id.linearlayout_tel);
	}

}
