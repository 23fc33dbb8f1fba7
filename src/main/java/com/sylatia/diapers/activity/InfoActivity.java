/*
 * Edits a baby's profile for one device: nickname, birthday and sex. The device id arrives as the
 * deviceId extra and is handed back in every result. A valid save returns RESULT_OK with the
 * nickname; the back icon or back key returns RESULT_CANCELED. Saving writes the nickname through
 * MyDataController.updateBleDeviceIcon and stores a BabyInfo holding all fields in SettingSP. The
 * birthday comes from a date-only CustomDatePicker, and the sex value is set by tapping one of two
 * options.
 */
package com.sylatia.diapers.activity;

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
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.BabyInfo;
import com.sylatia.diapers.sp.SettingSP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jodd.util.StringUtil;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InfoActivity";
    /**
     * Starts at 1, the same value a tap on the left option sets. onCreate never calls setSex, so
     * saving without a tap stores 1.
     */
    private int sex = 1;

    private ImageView iv_back; //标题：返回
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private TextView tv_left; //王子
    private TextView tv_right;  //公主
    private TextView tv_save; //保存
    private EditText et_name; //姓名
    private TextView tv_select_date; //日期
    private ImageView gongzhuimg,wangziimg;
    /**
     * Read from the intent extra in onCreate. If the caller passes no extra it is null, and that
     * null is passed to the database update, the BabyInfo and the result intent.
     */
    private String deviceId;
    private CustomDatePicker customDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);//日期

        iv_back = (ImageView) findViewById(R.id.iv_back); //标题：返回

        iv_back.setOnClickListener(this);

        tv_select_date.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);

        gongzhuimg = (ImageView)findViewById(R.id.gongzhu);
        wangziimg = (ImageView)findViewById(R.id.wangzi);
        //设置默认日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The pattern contains no space, so split(" ")[0] on the next line returns the formatted
        // date unchanged.
        String now = sdf.format(new Date());
        String thisDate = now.split(" ")[0];
        tv_select_date.setText(thisDate);
        initDatePicker();

        // 获取传递过来的设备Id
        this.deviceId = getIntent().getStringExtra("deviceId");

        //设置默认昵称
        et_name.setText("宝宝");

    }

    /**
     * The picker returns text in yyyy-MM-dd HH:mm form, and the handler keeps only the part before
     * the space. That matches the default text and the yyyy-MM-dd check done on save. The two
     * strings passed set the range that can be picked.
     */
    private void initDatePicker(){
        //日期 选择
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_select_date.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", "2100-01-01 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //标题：返回

                Intent intent_back = new Intent();
                intent_back.putExtra("deviceId", deviceId); // 返回的deviceId
                // Back always returns the device id with RESULT_CANCELED, so the caller receives
                // it even when nothing was saved.
                setResult(RESULT_CANCELED, intent_back);
                finish();
                // Called right after finish so it sets the animation for leaving this screen.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;

            case R.id.tv_save: //保存
                String nickname = et_name.getText().toString().trim();
                String birthday = tv_select_date.getText().toString().trim();

                // Both values are trimmed first, so a nickname made only of spaces counts as
                // empty.
                if(StringUtil.isEmpty(nickname) ||StringUtil.isEmpty(birthday)){
                    Toast.makeText(this, "请输入完整信息！", Toast.LENGTH_SHORT).show();
                }else{
                    // The date text is checked against yyyy-MM-dd again before anything is
                    // written, so an invalid date causes no database update or SettingSP write.
                    if(CustomDatePicker.isValidDate(birthday, "yyyy-MM-dd")){


                        // The database update, the SettingSP write and the result intent happen in
                        // that order, and the activity finishes only after all three.
                        MyDataController.updateBleDeviceIcon(deviceId,nickname);
                        // 保存至SharedPreferences
                        saveBabyInfo(nickname, birthday, sex);

                        // 将昵称通过Intent返回
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceId); // 返回的deviceId
                        intent.putExtra("nickname", nickname); // 返回的宝宝昵称
                        setResult(RESULT_OK, intent);
                        finish();

                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                    }else{
                        Toast.makeText(this, "生日格式有误！", Toast.LENGTH_SHORT).show();
                    }

                }


                break;

            case R.id.tv_select_date: //选择日期
                // Opens the picker at the date currently shown.
                customDatePicker.show(tv_select_date.getText().toString());
                break;

            case R.id.rl_left:
                setSex(1);
                break;

            case R.id.rl_right:
                setSex(0);
                break;

            default:
                break;
        }
    }

    // 保存宝宝信息
    private void saveBabyInfo(String nickname, String birthday, int sex) {

        // A new BabyInfo is built on each save from the arguments plus the deviceId field, and
        // that object is what goes to SettingSP.
        BabyInfo babyInfo = new BabyInfo(); // 实例化一个BabyInfo数据实体类

        babyInfo.setBabySex(sex); // 性别
        babyInfo.setBabyNickname(nickname); // 昵称
        babyInfo.setBabyBirthday(birthday); // 生日
        babyInfo.setDeviceId(deviceId); // 设备Id

        SettingSP.getInstance(this).setKeyBaby(babyInfo); // 将对象持久化到SharedPreferences中去

    }

    /**
     * 0 highlights the right option and dims the left. Any other value, including 1, highlights
     * the left and stores 1, so sex only ever holds 0 or 1.
     */
    private void setSex(int Isex) {
        if (Isex == 0) {
            wangziimg.setImageResource(R.mipmap.wz_n);
            tv_left.setTextColor(getResources().getColor(R.color.black_title3));
            gongzhuimg.setImageResource(R.mipmap.gz_y);
            tv_right.setTextColor(getResources().getColor(R.color.ju));
            sex = 0;
        } else {
            wangziimg.setImageResource(R.mipmap.wz_y);
            tv_left.setTextColor(getResources().getColor(R.color.ju));
            gongzhuimg.setImageResource(R.mipmap.gz_n);
            tv_right.setTextColor(getResources().getColor(R.color.black_title3));
            sex = 1;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 返回Intent实体类
            Intent intent_back = new Intent();
            intent_back.putExtra("deviceId", deviceId); // 返回的deviceId
            setResult(RESULT_CANCELED, intent_back);

            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
