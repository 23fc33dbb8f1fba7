/*
 * Lets the user set a password for a phone number and then moves on to Register04Activity. The
 * phone comes from the "phone" extra, or from the user stored in SettingSP when the extra is
 * absent. The next button runs its checks in this order: password empty, confirmation empty,
 * mismatch, phone unknown. Only when all of them pass does it start ChangePwdAsynTask, which shows
 * a ProgressBox, calls ServiceApi.changePassword on a background thread and handles the parsed
 * ResponseBean's code on the UI thread.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.entity.ResponseBean;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ServiceApi;

import org.json.JSONException;

public class Register03Activity extends BaseActivity implements View.OnClickListener {

    private Button bt_next;
    private ImageView iv_back;
    private Context context;
    private EditText et_password;
    private EditText et_password_again;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        phone = getIntent().getStringExtra("phone");
        // Fallback for when the screen is opened without a phone extra; it only applies if a user
        // is saved in SettingSP.
        if (phone == null && SettingSP.getInstance(this).getKeyUser() != null) {
            phone = SettingSP.getInstance(this).getKeyUser().getPhoneNo();
            Log.d("phoneFromUser", phone);
        }
        context = this;
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_next = (Button) findViewById(R.id.bt_next);

        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);

        iv_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_next:
                // All checks use trimmed text, so "abc " and "abc" count as the same password, and
                // the trimmed value is what gets sent.
                if (et_password.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "请输入密码！", Toast.LENGTH_SHORT).show();
                } else if (et_password_again.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "请输入确认密码！", Toast.LENGTH_SHORT).show();
                } else if (!et_password_again.getText().toString().trim().equals(et_password.getText().toString().trim())) {
                    Toast.makeText(context, "俩次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                } else if (phone == null) {
                    Toast.makeText(context, "无法获取当前用户手机号码！", Toast.LENGTH_SHORT).show();
                } else {
                    new ChangePwdAsynTask(phone, et_password.getText().toString().trim()).execute();
                }
                break;
        }
    }


    /**
     * Sends the new password and, on code 1, forwards the phone to the next registration step.
     */
    class ChangePwdAsynTask extends AsyncTask<Void, Void, ResponseBean<String>> {
        private String phone;
        private String password;

        public ChangePwdAsynTask(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressBox.show(context, "正在设置密码...");
        }

        @Override
        protected ResponseBean<String> doInBackground(Void... params) {
            // Runs on the worker thread; the JSON text returned by the service is parsed just
            // below.
            String json = ServiceApi.getInstance(context).changePassword(phone, password);
            ResponseBean<String> response = null;
            try {
                // If parsing fails, response stays null. The toast is posted through
                // runOnUiThread, and onPostExecute then also shows the network-problem toast for
                // the null result.
                response = new ResponseBean<String>(json);
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "后台返回数据错误！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseBean<String> result) {
            // Dismissed before any branch, so the progress box closes on every outcome.
            ProgressBox.disMiss();
            if (result == null) {
                Toast.makeText(context, R.string.net_problem, Toast.LENGTH_SHORT).show();
            } else {
                // 1 opens Register04Activity with the phone; 0 reports that the user does not
                // exist; -100 and -1 report a failure to set the password; any other code only
                // closes the progress box.
                switch (result.getCode()) {
                    case -100:
                        Toast.makeText(context, "设置密码失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        result.getMsg();
                        Intent intent = new Intent(context, Register04Activity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        break;
                    case 0:
                        Toast.makeText(context, "用户不存在!", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(context, "设置密码失败!", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }
    }

}
