/*
 * Collects a phone number and password, checks them locally, and sends them to the server on a
 * background task. On success it stores the credentials and opens the main screen. Clicks on the
 * login button and on the register and forgotten-password links all go through one onClick switch.
 * The inner task shows a progress box before the request and parses the reply into a ResponseBean
 * off the UI thread. Back on the UI thread, it dismisses the box and branches on the reply's code.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.entity.ResponseBean;
import com.sylatia.diapers.entity.UserInfo;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ServiceApi;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private String account;
    private String password;
    private Button bt_login;
    private EditText et_account;
    private EditText et_password;
    private TextView tv_register_jump;
    private TextView tv_forgetPwd_jump;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the activity as the context that the click handler and the inner task use for
        // toasts, the progress box and intents.
        context = this;
        initView();
    }

    private void initView() {
        //绑定实体
        bt_login = (Button) findViewById(R.id.bt_login);
        et_account = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_register_jump = (TextView) findViewById(R.id.tv_register);
        tv_forgetPwd_jump = (TextView) findViewById(R.id.tv_find_pwd);

        //设置监听注册
        bt_login.setOnClickListener(this);
        tv_register_jump.setOnClickListener(this);
        tv_forgetPwd_jump.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the three views registered in initView reach this switch.
        switch (v.getId()){
            case R.id.tv_register:
                Intent intent01 = new Intent(context, RegisterActivity.class);
                startActivity(intent01);
                break;
            case R.id.tv_find_pwd:
                Intent intent = new Intent(context, FindPwd01Activity.class);
                startActivity(intent);
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }
    private void login() {
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        // The trimmed account must be exactly 11 characters: for example, "  12345678901 " trims
        // to 11 characters and passes. The password only needs to be non-empty after trimming.
        if (!"".equals(account)&&account.length()==11){
            if(!"".equals(password)){
                new LoginAsynTask(account,password).execute();
            }else{
                Toast.makeText(context, R.string.no_password, Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(context,R.string.no_phoneno,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * An inner, non-static class, so it can reach the enclosing activity's context, runOnUiThread
     * and finish. It keeps its own copy of the credentials captured at click time.
     */
    class LoginAsynTask extends AsyncTask<Void,Void,ResponseBean<String>>{

        private String account;
        private String password;

        public LoginAsynTask(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The box is dismissed at the start of onPostExecute, which runs whatever the outcome,
            // including a parse failure.
            ProgressBox.show(context, R.string.login_progress_msg);
        }

        @Override
        protected ResponseBean<String> doInBackground(Void... params) {
            String login = ServiceApi.getInstance(context).login(account, password);
            ResponseBean<String> responseBean = null;
            try {
                // A parse failure leaves responseBean null, so the user sees the format toast here
                // and then the network-problem toast in onPostExecute.
                responseBean = new ResponseBean<>(login);

            } catch (JSONException e) {
                e.printStackTrace();
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "后台返回数据格式有误！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean<String> result) {

            ProgressBox.disMiss();

            if (result!=null) {
                // Codes other than these four only dismiss the progress box, with no message
                // shown.
                switch (result.getCode()){
                    case 1:
                        UserInfo user = SettingSP.getInstance(context).getKeyUser();
                        // A stored user with the same phone number keeps its other data and gets
                        // only the new password. Otherwise the stored user is replaced by a fresh
                        // UserInfo.
                        if(user!=null && user.getPhoneNo().equals(account)){
                            user.setPassword(password);
                        }else{
                            user = new UserInfo(account,password);
                        }
                        SettingSP.getInstance(context).setKeyUser(user);

                        Intent intent = new Intent(context,MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so pressing back from the main
                        // screen does not return here.
                        finish();
                        break;
                    case -1:
                        Toast.makeText(context,"用户不存在!",Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(context,"密码错误!",Toast.LENGTH_SHORT).show();
                        break;
                    case -100:
                        Toast.makeText(context,"登录失败!",Toast.LENGTH_SHORT).show();
                        break;
                }
            }else {
                Toast.makeText(context, R.string.net_problem, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
