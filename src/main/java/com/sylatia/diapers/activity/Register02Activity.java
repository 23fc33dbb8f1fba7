/*
 * Second registration step. The code typed into a PasswordEdit is compared with the "ReturnMsg"
 * extra that RegisterActivity got back from the SMS request. On a match, Register03Activity starts
 * with the same phone; otherwise a "wrong code" toast appears. Tapping the input clears it so the
 * code can be typed again.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.PasswordEdit;

public class Register02Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private String returnMsg;
    private Context context;
    private String phone;
    private PasswordEdit passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // When this extra is missing, returnMsg is null and the check in onComplete rejects every
        // input.
        returnMsg = getIntent().getStringExtra("ReturnMsg");
        phone = getIntent().getStringExtra("phone");
        Log.d("phone",phone);
        context = this;
        initView();
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        passwordView = (PasswordEdit) findViewById(R.id.password_edit);
        passwordView.setOnInputFinishedListener(new PasswordEdit.OnInputFinishedListener() {
            @Override
            public void onComplete(String inputPassword) {
                // Exact, case-sensitive string match between the typed code and the server's
                // returned message; null is checked first.
                if (returnMsg != null && returnMsg.equals(inputPassword)) {
                    Intent intent = new Intent(context, Register03Activity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "验证码错误!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        passwordView.setOnClickListener(new PasswordEdit.OnClickListener() {
            @Override
            public void onClick() {
                // Clears all entered characters so the user can start over.
                passwordView.clearInput();
            }
        });
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
