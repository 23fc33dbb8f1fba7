/*
 * First registration step: it reads a phone number and requests an SMS code for it. The only input
 * check is that the trimmed text is exactly 11 characters long. GetMsmAsynTask shows a
 * ProgressBox, calls ServiceApi.getSms on a background thread and parses the reply into a
 * ResponseBean. On code 1 it opens Register02Activity with the phone and the returned message as
 * "ReturnMsg"; other known codes produce error toasts.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private Button bt_next;
    private ImageView iv_back;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        context = this;
        initView();
    }



    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_next = (Button) findViewById(R.id.bt_next);
        et_phone = (EditText) findViewById(R.id.et_phone);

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
                // Only length is checked, not content: "12345678901" passes, while "123 4567 890"
                // has 12 characters and is rejected with the no_phoneno toast.
                if (et_phone.getText().toString().trim().length() == 11) {
                    String phone = et_phone.getText().toString().trim();
                    new GetMsmAsynTask(phone).execute();
                } else {
                    Toast.makeText(context, R.string.no_phoneno, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Requests the SMS code and passes the server's reply on to the code entry screen.
     */
    class GetMsmAsynTask extends AsyncTask<Void, Void, ResponseBean<String>> {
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
        protected ResponseBean<String> doInBackground(Void... params) {
            String json = ServiceApi.getInstance(context).getSms(phone);
            ResponseBean<String> response = null;
            try {
                // A parse failure leaves response null, which onPostExecute reports as a network
                // problem.
                response = new ResponseBean<String>(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseBean<String> result) {
            ProgressBox.disMiss();
            if (result == null) {
                Toast.makeText(context, R.string.net_problem, Toast.LENGTH_SHORT).show();
            } else {
                // -100 reports that getting the code failed, -3 a system error, -2 a bad phone
                // format and -1 a failed SMS send; any other code only closes the progress box.
                switch (result.getCode()) {
                    case -100:
                        Toast.makeText(context, "获取验证码失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // This message becomes the value Register02Activity compares the typed
                        // code against.
                        String ReturnMsg = result.getMsg();
                        Intent intent = new Intent(context, Register02Activity.class);
                        intent.putExtra("ReturnMsg", ReturnMsg);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        break;
                    case -3:
                        Toast.makeText(context, "系统错误!", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(context, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(context, "短信发送失败!", Toast.LENGTH_SHORT).show();
                        break;

                }
            }

        }

    }

}
