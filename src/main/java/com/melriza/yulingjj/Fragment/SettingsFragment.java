/*
 * Builds the settings screen and switches it between a logged-out look and a logged-in look, based
 * on BaseApp's isLoggedOut flag and stored user fields. findView binds the widgets, attaches click
 * handlers and shows the cache size; initParams then registers LoginReceiver and applies the first
 * layout. The same layout is applied again in onStart, onResume and when the fragment is shown.
 * Logging out clears the session in BaseApp and broadcasts the LOGINOK action with login=false, so
 * this fragment's own receiver redraws the screen. onDestroyView unregisters that receiver.
 */
package com.melriza.yulingjj.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.yulingjj.Activity.ModifyPsdActivity;
import com.melriza.yulingjj.Activity.MsgCenterActivity;
import com.melriza.yulingjj.Activity.WsdcActivity;
import com.melriza.yulingjj.Activity.online.ZxlyActivity;
import com.melriza.yulingjj.Activity.setting.VersionInfoActivity;
import com.melriza.yulingjj.Activity.setting.YhkbdActivity;
import com.melriza.yulingjj.Activity.setting.YhkjbActivity;
import com.melriza.yulingjj.Activity.zxkf.ZxkfActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.Common.Util.DataCleanManager;
import com.melriza.yulingjj.Common.Util.MyDialog;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 设置界面
 */
public class SettingsFragment extends BaseFragment implements OnClickListener {
	private TextView tv_user;
	private TextView tv_dl_type;
	private TextView tv_hc;
	private TextView tv_dl;
	private LinearLayout xxzx;
	private LinearLayout zxzx;
	private LinearLayout tsjy;
	private LinearLayout qlhc;
	private LinearLayout xgdlmm;
	private LinearLayout layout_yhk;
	private TextView tv_bbxx;
	private LinearLayout wsdc;
	private LinearLayout bbxx;
	private LinearLayout dl_layout;
	
	private LinearLayout layout_dlh;
	private LinearLayout ll_dl;
	private Button logout;
	/**
	 * Progress dialog for getLogout; shown at request start and dismissed in onFinished and in
	 * several error branches.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * Kept in a field so the yes/no listeners created in showDoLgoutDialog can dismiss the same
	 * dialog instance.
	 */
	protected MyDialog dialog2;
	/**
	 * Registered in initParams and unregistered in onDestroyView; set to null afterwards so it is
	 * never unregistered twice.
	 */
	private LoginReceiver loginreceiver;
	// 缓存
	private ProgressHUD mprogressHUD;
	/**
	 * Created in initParams and used only by getLogout to build request parameters.
	 */
	public NetApi netapi;
	@Override
	protected int getLayout() {
		return R.layout.listview_common_set;
	}

	@Override
	protected void initParams() {
		// initParams reads widget fields such as logout and tv_dl, so findView must already have
		// bound them or these calls throw NullPointerException.
		netapi = new NetApi();
		loginreceiver=new LoginReceiver();
		IntentFilter intentfilter=new IntentFilter();
		intentfilter.addAction("com.wh.gjj.yulingjj.LOGINOK");
		// Registered on the host activity while its callbacks update this fragment's views, so the
		// registration must end in onDestroyView, before those views go away.
		getActivity().registerReceiver(loginreceiver, intentfilter);
		// Replaces the fragment-wide listener set on logout in findView, so the logout button
		// opens the confirmation dialog instead of reaching onClick.
		logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDoLgoutDialog("是否注销?");
			}
		});
		tv_dl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Implicit intent: it starts whichever activity declares this action, with no
				// extras passed.
				intent.setAction("com.yulingjj.app.LOGIN");
				startActivity(intent);
			}
		});
		// When isLoggedOut() is true this branch shows the login entry (tv_dl, ll_dl) and hides the
		// account rows and logout button; the else branch shows the account view. The same two-way
		// layout is repeated in onResume, onStart, onHiddenChanged and LoginReceiver, so a change
		// to one must be copied to all five.
		if (BaseApp.getInstance().isLoggedOut()) {
			xgdlmm.setVisibility(View.GONE);
			layout_yhk.setVisibility(View.GONE);
			layout_dlh.setVisibility(View.GONE);
			dl_layout.setVisibility(View.GONE);
			tv_dl.setVisibility(View.VISIBLE);
			ll_dl.setVisibility(View.VISIBLE);
			logout.setVisibility(View.GONE);
			xxzx.setVisibility(View.GONE);
		} else {
			layout_dlh.setVisibility(View.VISIBLE);
			dl_layout.setVisibility(View.VISIBLE);
			xgdlmm.setVisibility(View.VISIBLE);
			layout_yhk.setVisibility(View.VISIBLE);
			
			tv_user.setText(BaseApp.getInstance().getUserName());
			// Levels "1" and "0" both produce the same ID text; any other level leaves tv_dl_type
			// showing its previous text.
			if (BaseApp.getInstance().getUserlevel().equals("1")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}else if (BaseApp.getInstance().getUserlevel().equals("0")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}
			tv_dl.setVisibility(View.GONE);
			xxzx.setVisibility(View.GONE);
			ll_dl.setVisibility(View.GONE);
			logout.setVisibility(View.VISIBLE);
		}
		// Prefixes the stored version, e.g. a version of 2.3 displays as "V2.3".
		tv_bbxx.setText("V" + BaseApp.getInstance().getCurrenVersion());
	}
	
	@Override
	public void onResume() {
		// The layout is refreshed before super.onResume, so returning from the login or logout
		// screens shows the current session state.
		if (BaseApp.getInstance().isLoggedOut()) {
			xgdlmm.setVisibility(View.GONE);
			layout_yhk.setVisibility(View.GONE);
			layout_dlh.setVisibility(View.GONE);
			dl_layout.setVisibility(View.GONE);
			tv_dl.setVisibility(View.VISIBLE);
			ll_dl.setVisibility(View.VISIBLE);
			logout.setVisibility(View.GONE);
			xxzx.setVisibility(View.GONE);
		} else {
			layout_dlh.setVisibility(View.VISIBLE);
			dl_layout.setVisibility(View.VISIBLE);
			xgdlmm.setVisibility(View.VISIBLE);
			layout_yhk.setVisibility(View.VISIBLE);
			xxzx.setVisibility(View.GONE);
			tv_user.setText(BaseApp.getInstance().getUserName());
			if (BaseApp.getInstance().getUserlevel().equals("1")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}else if (BaseApp.getInstance().getUserlevel().equals("0")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}
			tv_dl.setVisibility(View.GONE);
			ll_dl.setVisibility(View.GONE);
			logout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible again, for example when switching tabs;
		// hiding it leaves the views as they are.
		if (!hidden) {
			if (BaseApp.getInstance().isLoggedOut()) {
				xgdlmm.setVisibility(View.GONE);
				layout_yhk.setVisibility(View.GONE);
				layout_dlh.setVisibility(View.GONE);
				dl_layout.setVisibility(View.GONE);
				tv_dl.setVisibility(View.VISIBLE);
				ll_dl.setVisibility(View.VISIBLE);
				logout.setVisibility(View.GONE);
				xxzx.setVisibility(View.GONE);
			} else {
				layout_dlh.setVisibility(View.VISIBLE);
				dl_layout.setVisibility(View.VISIBLE);
				xgdlmm.setVisibility(View.VISIBLE);
				layout_yhk.setVisibility(View.VISIBLE);
				xxzx.setVisibility(View.GONE);
				tv_user.setText(BaseApp.getInstance().getUserName());
				if (BaseApp.getInstance().getUserlevel().equals("1")) {
					tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
				}else if (BaseApp.getInstance().getUserlevel().equals("0")) {
					tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
				}
				tv_dl.setVisibility(View.GONE);
				ll_dl.setVisibility(View.GONE);
				logout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onStart() {
		// The same refresh as onResume, done before super.onStart.
		if (BaseApp.getInstance().isLoggedOut()) {
			xgdlmm.setVisibility(View.GONE);
			layout_yhk.setVisibility(View.GONE);
			layout_dlh.setVisibility(View.GONE);
			dl_layout.setVisibility(View.GONE);
			tv_dl.setVisibility(View.VISIBLE);
			ll_dl.setVisibility(View.VISIBLE);
			logout.setVisibility(View.GONE);
			xxzx.setVisibility(View.GONE);
		} else {
			layout_dlh.setVisibility(View.VISIBLE);
			dl_layout.setVisibility(View.VISIBLE);
			xgdlmm.setVisibility(View.VISIBLE);
			layout_yhk.setVisibility(View.VISIBLE);
			xxzx.setVisibility(View.GONE);
			tv_user.setText(BaseApp.getInstance().getUserName());
			if (BaseApp.getInstance().getUserlevel().equals("1")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}else if (BaseApp.getInstance().getUserlevel().equals("0")) {
				tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
			}
			tv_dl.setVisibility(View.GONE);
			ll_dl.setVisibility(View.GONE);
			logout.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		if (loginreceiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// hence the null guard together with the reset below.
			getActivity().unregisterReceiver(loginreceiver);
			loginreceiver = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Logs out locally: confirming clears the session fields without any network request and then
	 * broadcasts the state change.
	 */
	protected void showDoLgoutDialog(String msg) {
		dialog2 = new MyDialog(getActivity());
		dialog2.setTitle("提示");
		dialog2.setMessage(msg);
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.setYesOnclickListener("确定",
				new MyDialog.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						dialog2.dismiss();
						ToastUtils.showShort(getActivity(), "注销成功");
						 // Every user field is reset to an empty string, while setZxzxIsLogined
						 // receives true; the same sequence appears in getLogout.
						 BaseApp.getInstance().setUserId("");
						 BaseApp.getInstance().setZxzxIsLogined(true);
						 BaseApp.getInstance().setCertinum("");
						 BaseApp.getInstance().setUserName("");
						 BaseApp.getInstance().setPhone("");
						 BaseApp.getInstance().setCoreUserid("");
						 BaseApp.getInstance().setUserIdType("");
						 BaseApp.getInstance().setUserlevel("");
						 // Sends login=false to LoginReceiver, which hides the account rows and
						 // shows the login entry again.
						 Intent logout=new Intent("com.wh.gjj.yulingjj.LOGINOK");
						 logout.putExtra("login", false);
						 getActivity().sendBroadcast(logout);
					}
				});
		dialog2.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	@Override
	protected void findView(View view) {
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		tv_dl_type = (TextView) view.findViewById(R.id.tv_dl_type);
		tv_hc = (TextView) view.findViewById(R.id.tv_hc);
		tv_dl = (TextView) view.findViewById(R.id.tv_dl);
		tv_bbxx = (TextView) view.findViewById(R.id.tv_bbxx);
		xxzx = (LinearLayout) view.findViewById(R.id.xxzx);
		zxzx = (LinearLayout) view.findViewById(R.id.zxzx);
		tsjy = (LinearLayout) view.findViewById(R.id.tsjy);
		wsdc=(LinearLayout)view.findViewById(R.id.wsdc);
		bbxx=(LinearLayout)view.findViewById(R.id.bbxx);
		xgdlmm = (LinearLayout) view.findViewById(R.id.xgdlmm);
		layout_yhk = (LinearLayout) view.findViewById(R.id.layout_yhk);
		// These two rows are not kept in fields; their clicks reach onClick through their view ids
		// only.
		view.findViewById(R.id.yhkbd).setOnClickListener(this);
		view.findViewById(R.id.yhkjb).setOnClickListener(this);
		qlhc = (LinearLayout) view.findViewById(R.id.qlhc);
		layout_dlh = (LinearLayout) view.findViewById(R.id.layout_dlh);
		dl_layout = (LinearLayout) view.findViewById(R.id.dl_layout);

		ll_dl = (LinearLayout) view.findViewById(R.id.ll_dl);
		logout=(Button)view.findViewById(R.id.logout);
		xxzx.setOnClickListener(this);
		zxzx.setOnClickListener(this);
		bbxx.setOnClickListener(this);
		tsjy.setOnClickListener(this);
		wsdc.setOnClickListener(this);
		logout.setOnClickListener(this);
		xgdlmm.setOnClickListener(this);
		// Shows a HUD whose button callback is clickListener; the cache is cleared only when that
		// button is pressed, not when this row is tapped.
		qlhc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mprogressHUD = com.melriza.yulingjj.View.ProgressHUD.show(
						 getActivity(), R.string.qlhc_success, 0, "我知道了", "",
						 clickListener);
			}
		});
		
		try {
			// If computing the size throws, the error is printed and tv_hc keeps whatever text the
			// layout gave it.
			String hcsize = DataCleanManager
					.getTotalCacheSize(getActivity());
			tv_hc.setText(hcsize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only while the HUD is still showing, so a repeated tap after dismissal does
			// nothing.
			if (mprogressHUD != null && mprogressHUD.isShowing()) {
				mprogressHUD.dismiss();
				// The label is set to "0KB" before cleanInternalCache runs, without measuring the
				// size again.
				tv_hc.setText("0KB");
				DataCleanManager.cleanInternalCache(getActivity());
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Used only by the xxzx branch; the other branches build their own explicit intents.
		Intent intent=new Intent();
		switch (v.getId()) {
		// Each case opens one screen by its view id; ids not listed here, logout among them, fall
		// to default and do nothing.
		case R.id.xgdlmm: // 修改登录密码
			Intent intent1 = new Intent(getActivity(),
					ModifyPsdActivity.class);
			startActivity(intent1);
			break;
		case R.id.xxzx:
			// In the isLoggedOut() state this opens the login screen instead of the message center.
			if (BaseApp.getInstance().isLoggedOut()) {		//判断用户是否登陆
				
				intent.setAction("com.yulingjj.app.LOGIN");
				startActivity(intent);
			} else {
				Intent intent_dxx = new Intent();
				intent_dxx.setClass(getActivity(),
						MsgCenterActivity.class);
				startActivity(intent_dxx);
			}
			break;
		case R.id.zxzx:
			Intent intent2 = new Intent(getActivity(), ZxkfActivity.class);
			startActivity(intent2);
			break;
		case R.id.tsjy:
			Intent intent3 = new Intent(getActivity(), ZxlyActivity.class);
			startActivity(intent3);
			break;
		case R.id.wsdc:
			Intent intent4 = new Intent(getActivity(), WsdcActivity.class);
			startActivity(intent4);
			break;
		case R.id.bbxx:
			Intent intent5=new Intent(getActivity(),VersionInfoActivity.class);
			startActivity(intent5);
			break;
		case R.id.yhkbd:
			startActivity(new Intent(getActivity(), YhkbdActivity.class));
			break;
		case R.id.yhkjb:
			startActivity(new Intent(getActivity(), YhkjbActivity.class));
			break;
		default:
			break;
		}
	}
	
	/*
	 * 注销退出登录接口
	 */
	public void getLogout(){
		mProgressHUD = ProgressHUD.show(getActivity(), "退出中...", false, false,
				null);
		// getGgParams is given a code and the gateway URL; the request is then sent as GET through
		// xUtils.
		RequestParams params = netapi.getGgParams("5001", "https://portal.example/miapp/app00077500.A1005/gateway");
		x.http().get(params, new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors are classified by the text of the exception's toString: a connection
				// failure, a timeout, or any text containing 404. Other errors show no dialog and
				// leave dismissal to onFinished.
				if (ex.toString().indexOf("ConnectException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(getActivity(), "请检查网络设置!");
				} else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
					mProgressHUD.dismiss();
					showMsgDialog(getActivity(), "请求服务器超时!");
				} else if (ex.toString().contains("404")) {
					mProgressHUD.dismiss();
					showMsgDialog(getActivity(),
							"errorCode: 404, msg: Not Found!");
				}
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished follows both success and error, so the progress dialog is dismissed
				// at the end of every request, even when an earlier branch already dismissed it.
				mProgressHUD.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// The response body must be a JSON object that contains both __errcode and
				// __errmsg; Gson's get returns null for a missing key, and the getAsString call
				// then throws.
				JsonObject returnData = new JsonParser().parse(result)
						.getAsJsonObject();
				String recode = returnData.get("__errcode").getAsString();
				String msg = returnData.get("__errmsg").getAsString();
				// A code of "0" means success; "299998" closes the progress dialog without any
				// message; any other code shows __errmsg in a dialog.
				if (recode.equals("0")) {
					ToastUtils.showShort(getActivity(), "退出成功");
					BaseApp.getInstance().setUserId("");
					BaseApp.getInstance().setZxzxIsLogined(true);
					BaseApp.getInstance().setCertinum("");
					BaseApp.getInstance().setUserName("");
					BaseApp.getInstance().setPhone("");
					BaseApp.getInstance().setCoreUserid("");
					BaseApp.getInstance().setUserIdType("");
					BaseApp.getInstance().setUserlevel("");
					Intent logout=new Intent("com.wh.gjj.yulingjj.LOGINOK");
					logout.putExtra("login", false);
					getActivity().sendBroadcast(logout);
				} else if (recode.equals("299998")) {
					mProgressHUD.dismiss();
				} else {
					mProgressHUD.dismiss();
					showMsgDialog(getActivity(), msg);
				}
				super.onSuccess(result);
			}
		});
	}
	
	/**
	 * Handles the LOGINOK broadcast from this fragment's logout paths and from any other sender of
	 * that action, redrawing the screen to match the login extra.
	 */
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.wh.gjj.yulingjj.LOGINOK")) {
				// Defaults to false, so a LOGINOK broadcast without the extra is treated as a
				// logout.
				boolean login=intent.getBooleanExtra("login", false);
				if (login) {
					layout_dlh.setVisibility(View.VISIBLE);
					dl_layout.setVisibility(View.VISIBLE);
					xgdlmm.setVisibility(View.VISIBLE);
					layout_yhk.setVisibility(View.VISIBLE);
					// The logged-in branch reads the name and level from BaseApp, so the sender
					// must save them before it broadcasts.
					tv_user.setText(BaseApp.getInstance().getUserName());
					if (BaseApp.getInstance().getUserlevel()
							.equals("1")) {
						tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
					}else if (BaseApp.getInstance().getUserlevel()
							.equals("0")) {
					tv_dl_type.setText("证件号码:" + BaseApp.getInstance().getMoren());
				    }
					tv_dl.setVisibility(View.GONE);
					xxzx.setVisibility(View.GONE);
					ll_dl.setVisibility(View.GONE);
					logout.setVisibility(View.VISIBLE);
				} else {
					// xxzx stays hidden in both branches, as it does in every other refresh.
					xgdlmm.setVisibility(View.GONE);
					layout_yhk.setVisibility(View.GONE);
					layout_dlh.setVisibility(View.GONE);
					dl_layout.setVisibility(View.GONE);
					xxzx.setVisibility(View.GONE);
					tv_dl.setVisibility(View.VISIBLE);
					ll_dl.setVisibility(View.VISIBLE);
					logout.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
