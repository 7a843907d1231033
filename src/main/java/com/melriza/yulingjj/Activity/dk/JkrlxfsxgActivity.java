/*
 * Shows a form of two HorizontalTitleValue rows and seven EditTextLayout fields, the last one
 * holding an SMS code, with a code button and a submit button. findView binds every view and
 * routes both button clicks to one listener, whose submit branch runs checkParams. A what 0
 * message to handler starts a countdown on the code button.
 */
package com.melriza.yulingjj.Activity.dk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Util.TimeCount;
import com.melriza.yulingjj.Common.Util.ToastUtils;
import com.melriza.yulingjj.R;
import com.melriza.yulingjj.View.EditTextLayout;
import com.melriza.yulingjj.View.HorizontalTitleValue;

/**
 * 借款人联系方式修改界面
 */
public class JkrlxfsxgActivity extends BaseActivity{
	private static String TAG = JkrlxfsxgActivity.class.getSimpleName();
	private HorizontalTitleValue xm,zjhm;
	private EditTextLayout dwdh,jtdh,jtzz,email,lxr,lxrdh,yzm;
	private Button getyzm,tj;
	private TimeCount timer;
	@Override
	protected int getLayout() {
		return R.layout.activity_jkrlxfsxg;
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.jkrlxfsxg);
	}

	@Override
	protected void findView() {
		xm = (HorizontalTitleValue) findViewById(R.id.jkrlxfsxg_xm);
		zjhm = (HorizontalTitleValue) findViewById(R.id.jkrlxfsxg_zjhm);
		dwdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_dwdh);
		jtdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_jtdh);
		jtzz = (EditTextLayout) findViewById(R.id.jkrlxfsxg_jtzz);
		email  = (EditTextLayout) findViewById(R.id.jkrlxfsxg_email);
		lxr = (EditTextLayout) findViewById(R.id.jkrlxfsxg_lxr);
		lxrdh = (EditTextLayout) findViewById(R.id.jkrlxfsxg_lxrdh);
		yzm = (EditTextLayout) findViewById(R.id.jkrlxfsxg_dxyzm);
		getyzm = (Button) findViewById(R.id.jkrlxfsxg_getyzm);
		tj = (Button) findViewById(R.id.jkrlxfsxg_tj);
		getyzm.setOnClickListener(listener);
		tj.setOnClickListener(listener);
	}

	//按钮点击事件的监听器  
    private View.OnClickListener listener = new View.OnClickListener() {  
        @Override  
        public void onClick(View view) {
            // Only the submit button has a case, so clicks on getyzm, which share this listener,
            // do nothing here.
            switch (view.getId()) {
				case R.id.jkrlxfsxg_tj:
                	checkParams();
					break;
            }
        }  
    };
	
    private Handler handler = new Handler(){
    	 @Override
         public void handleMessage(Message msg) {
             switch (msg.what){
                case 0:
                    // 60000 ms in total with 1000 ms ticks gives 60 one-second steps on getyzm;
                    // each what 0 message makes a new TimeCount.
                    timer = new TimeCount(JkrlxfsxgActivity.this, 60000, 1000,getyzm ,"22");
                    timer.start();
                    break;
             }
         }
    };
    private void checkParams() {
    	String sdwdh =dwdh.getText();
    	String sjtdh =jtdh.getText();
    	String sjtzz =jtzz.getText();
    	String syx =email.getText();
    	String slxr =lxr.getText();
    	String slxrdh =lxrdh.getText();
    	String syzm =yzm.getText();
    	// The literal comes first so that a null from getText cannot throw. Only an empty code is
    	// reported, and the other values read above are not checked.
    	if("".equals(syzm)){
    		ToastUtils.showShort(this, "短信验证码不能为空");
    	}
	}
}
