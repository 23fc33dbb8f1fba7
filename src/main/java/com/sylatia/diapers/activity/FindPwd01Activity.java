/*
 * First step of password recovery. It reads a phone number and asks the server for a text-message
 * code in a background task. On success it opens FindPwd02Activity, passing the code returned by
 * the server and the phone number. A progress box covers the request, and each known failure code
 * ends in a toast.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.entity.ResponseBean;
import com.sylatia.diapers.tools.ServiceApi;

import org.json.JSONException;

public class FindPwd01Activity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView iv_back; //返回
    private Button bt_next; //下一步
    private EditText et_phone; //输入手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd01);
        context = this;
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_next = (Button) findViewById(R.id.bt_next);
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_next: //下一步

                // Only checks that the trimmed input is exactly 11 characters long. Digits are not
                // checked here, so the server can still answer with code -2 for a bad format.
                if(et_phone.getText().toString().trim().length() == 11){
                    new GetMsmAsynTask(et_phone.getText().toString().trim()).execute();
                }else{
                    Toast.makeText(context, R.string.no_phoneno, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Runs the SMS request off the main thread. onPreExecute shows the progress box,
     * doInBackground calls ServiceApi and parses the reply, and onPostExecute hides the box and
     * acts on the result code.
     */
    class GetMsmAsynTask extends AsyncTask<Void,Void,ResponseBean<String>> {

        private String phone;

        public GetMsmAsynTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressBox.show(context, R.string.msm_progress_msg);
        }

        @Override
        protected ResponseBean<String> doInBackground(Void... voids) {
            String response = ServiceApi.getInstance(context).getSms(phone);
            // Stays null if the reply cannot be parsed as JSON, and onPostExecute treats a null
            // result as a network problem.
            ResponseBean<String> responseBean = null;
            try {
                responseBean = new ResponseBean<String>(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean<String> responseBean) {
            ProgressBox.disMiss();
            if(responseBean == null){
                Toast.makeText(context, R.string.net_problem, Toast.LENGTH_SHORT).show();
            }else {
                // Codes -100, -1, -2 and -3 each show their own error toast. Any other code except
                // 1 falls to default and does nothing visible, with the progress box already gone.
                switch (responseBean.getCode()) {
                    case -100: //获取验证码失败
                        Toast.makeText(context, "获取验证码失败!", Toast.LENGTH_SHORT).show();
                        break;

                    case -1: //短信发送失败
                        Toast.makeText(context, "短信发送失败!", Toast.LENGTH_SHORT).show();
                        break;

                    case -2: //手机号码格式不正确
                        Toast.makeText(context, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
                        break;

                    case -3: //系统错误
                        Toast.makeText(context, "系统错误!", Toast.LENGTH_SHORT).show();
                        break;

                    case 1: //短信发送成功
                        // On code 1 the message field holds the code that the next screen compares
                        // with what the user types, so it is passed on as the ReturnMsg extra.
                        String ReturnMsg = responseBean.getMsg();
                        Intent intent = new Intent(context, FindPwd02Activity.class);
                        intent.putExtra("ReturnMsg", ReturnMsg);//返回的验证码
                        intent.putExtra("phone", phone);//手机号码
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
