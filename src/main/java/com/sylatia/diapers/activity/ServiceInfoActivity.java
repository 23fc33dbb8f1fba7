/*
 * Shows the service information text, taken from the SettingSP cache when present and otherwise
 * fetched once over the network. getInfo reads the cache; on an empty value it starts
 * GetServiceInfoAsynTask, which shows a progress box, calls ServiceApi off the UI thread, parses
 * the reply into a ResponseBean, and then displays and caches its "status" field. Both the back
 * arrow and the hardware back key close the screen with the same slide animation.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.entity.ResponseBean;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.NetUtils;
import com.sylatia.diapers.tools.ServiceApi;

import org.json.JSONException;

public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG=ServiceInfoActivity.class.getSimpleName();
	private Context context;
	private TextView tv_info;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		 setContentView(R.layout.activity_service_info);
		 tv_info=(TextView)findViewById(R.id.tv_info);
		 getInfo();
		 iv_back=(ImageView)findViewById(R.id.iv_back);
		 iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; any other key goes to the base class, and its result
		// is returned.
		boolean isConsumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			isConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsumed;
	}
	
	private void getInfo(){
		String str=SettingSP.getInstance(context).getKeyServiceInfo();
		// An empty cache, including an empty string saved earlier, triggers a fetch; without a
		// network the text view stays blank and only a toast is shown.
		if (TextUtils.isEmpty(str)) {
			boolean b=NetUtils.isNetworkAvailable(ServiceInfoActivity.this);
			if (b) {
				new GetServiceInfoAsynTask().execute();
			}else{
				Toast.makeText(context, "首次获取服务信息需联网!", Toast.LENGTH_SHORT).show();
			}
		}else{
			tv_info.setText(str);
		}
	}
    class GetServiceInfoAsynTask extends AsyncTask<Void,Void,ResponseBean<String>>{
		public GetServiceInfoAsynTask(){}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBox.show(context, "正在获取服务协议信息");
		}
		@Override
		protected ResponseBean<String> doInBackground(Void... voids) {
			ServiceApi api=ServiceApi.getInstance(context);
			String response=api.getServiceInfo();
			// rb stays null when parsing fails, and onPostExecute treats that as a network
			// problem.
			ResponseBean<String> rb=null;
			try {
				rb=new ResponseBean<String>(response);
			} catch (JSONException e) {
				e.printStackTrace();
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "网络请求出错！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return rb;
		}
		@Override
		protected void onPostExecute(ResponseBean<String> responseBean) {
			ProgressBox.disMiss();
				if (responseBean==null) {
					Toast.makeText(context, R.string.net_problem, Toast.LENGTH_SHORT).show();
				}else {
						// The "status" value is what gets shown and cached, so later visits read
						// it from SettingSP without a request.
						String s=responseBean.optString("status");
						tv_info.setText(s);
						SettingSP.getInstance(context).setKeyServiceInfo(s);
				}
		}
	}
}
