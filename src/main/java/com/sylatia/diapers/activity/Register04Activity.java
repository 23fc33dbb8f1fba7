/*
 * Final registration step. It collects the baby's nickname, birthday and sex, stores them with the
 * phone in a UserInfo in SettingSP, then opens LoginActivity and calls
 * ActivityManagerUtil.destoryAllActivity. The birthday label starts at today's date and is changed
 * through a CustomDatePicker that shows dates only, within the range 2000-01-01 to 2100-01-01. Two
 * tappable halves choose the sex: each swaps the images and text colours and sets the sex field.
 * Leaving by the back button or the back key finishes with the same slide animation.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.CustomDatePicker;
import com.sylatia.diapers.entity.UserInfo;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ActivityManagerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jodd.util.StringUtil;

public class Register04Activity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "Register4Activity";
    private ImageView iv_back, wangziimg, gongzhuimg;
    private RelativeLayout rl_left, rl_right;
    private Context context;
    private TextView tv_select_date, tv_finish;
    private EditText et_nickname;
    private CustomDatePicker customDatePicker;
    private String phone;
    private TextView tv_left, tv_right;
    /**
     * Stays 1 unless rl_right is tapped; rl_left sets it back to 1.
     */
    private int sex = 1;//男1女0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_register4);
        phone = getIntent().getStringExtra("phone");
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);
        tv_select_date.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        // The yyyy-MM-dd pattern matches the format that isValidDate checks when the finish button
        // is pressed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String now = sdf.format(new Date());
        tv_select_date.setText(now);
        wangziimg = (ImageView) findViewById(R.id.wangzi);
        gongzhuimg = (ImageView) findViewById(R.id.gongzhu);
        initDatePicker();
    }

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker hands back a date plus time; only the text before the first space,
                // the date, is kept.
                tv_select_date.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", "2100-01-01 00:00");
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called right after finish so that this slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.tv_select_date:
                // Opens the picker at the date currently shown in the label.
                customDatePicker.show(tv_select_date.getText().toString());
                break;
            case R.id.rl_left:
                wangziimg.setImageResource(R.mipmap.wz_y);
                tv_left.setTextColor(getResources().getColor(R.color.ju));
                gongzhuimg.setImageResource(R.mipmap.gz_n);
                tv_right.setTextColor(getResources().getColor(R.color.black_title3));
                sex = 1;
                break;
            case R.id.rl_right:
                wangziimg.setImageResource(R.mipmap.wz_n);
                tv_left.setTextColor(getResources().getColor(R.color.black_title3));
                gongzhuimg.setImageResource(R.mipmap.gz_y);
                tv_right.setTextColor(getResources().getColor(R.color.ju));
                sex = 0;
                break;
            case R.id.tv_finish:
                String nickname = et_nickname.getText().toString().trim();
                String birthday = tv_select_date.getText().toString().trim();
                // Empty fields are reported before the format check, so a blank birthday gets the
                // "incomplete information" toast rather than the format error.
                if (StringUtil.isEmpty(nickname) || StringUtil.isEmpty(birthday)){
                    Toast.makeText(this,"请输入完整信息！",Toast.LENGTH_SHORT).show();
                }else if (!CustomDatePicker.isValidDate(birthday, "yyyy-MM-dd")){
                    Toast.makeText(this,"生日格式有误！",Toast.LENGTH_SHORT).show();
                }else {
                    // Stored only in local settings; nothing is sent to the server from this
                    // screen.
                    UserInfo userInfo = new UserInfo(phone);
                    userInfo.setBabyNickname(nickname);
                    userInfo.setBabyBirthday(birthday);
                    userInfo.setBabySex(sex);
                    SettingSP.getInstance(context).setKeyUser(userInfo);

                    Intent intent=new Intent(context,LoginActivity.class);
                    startActivity(intent);
                    // LoginActivity is started first, and then every activity tracked by
                    // ActivityManagerUtil is asked to close.
                    ActivityManagerUtil.getInstance().destoryAllActivity();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key repeats iv_back's behaviour, so both ways out use the same
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
