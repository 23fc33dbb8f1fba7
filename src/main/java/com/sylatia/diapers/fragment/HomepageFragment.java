/*
 * Home screen that shows today's date, the connected device's battery, diaper state and
 * temperature, a weekly wet-count bar chart, and a badge with the pending reminder count.
 * onCreateView inflates the layout, then initView binds the views, sets click listeners and draws
 * initial values. The public methods changeBodyData, changeBodyDataDisconnected, changeTempType,
 * refreshBarChart and updateTipCount let callers push later updates. Device data comes from
 * MyDataController's connected device; thresholds, temperature type and reminder count come from
 * SettingSP. The message screen is started for a result so the badge can refresh when it returns.
 */
package com.sylatia.diapers.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.diapers.R;
import com.sylatia.diapers.activity.BodyActivity;
import com.sylatia.diapers.activity.InstructionActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.activity.MessageActivity;
import com.sylatia.diapers.customview.DrawChartForWets;
import com.sylatia.diapers.customview.MyCircleBar;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.sp.SettingSP;

import java.util.Calendar;
import java.util.Date;

public class HomepageFragment extends Fragment implements View.OnClickListener {
    /**
     * Lets onActivityResult recognise the return from MessageActivity.
     */
    private static final int REQUSET_REMIND = 100;
    private View rootView;
    private TextView tv_setting;   //温度设置按钮
    private TextView tv_today;     //显示“今天，显示日期”
    private TextView tv_temp_type;  //显示“当前室温”或者“当前体温”
    private LinearLayout ll_table;
    private ImageView iv_diaper_status;
    private TextView tv_diaper_status;
    private TextView tv_dianliang;
    private TextView tv_wentext;
    private RelativeLayout rl_body_data;
    private RelativeLayout rl_remind;
    private RelativeLayout rl_sysm;
    private MyCircleBar myCircleBar;
    private TextView tv_remind_count;
    private DrawChartForWets drawChartForWets;
    private int[]  wetList=new int[7];
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("onCreateView","enter");

        rootView = inflater.inflate(R.layout.home_page, container, false);
        // Must run after inflation, because every lookup reads rootView.
        initView();
        return rootView;
    }

    private void initView() {
        tv_setting = (TextView) rootView.findViewById(R.id.tv_setting);
        tv_temp_type = (TextView) rootView.findViewById(R.id.tv_temp_type);
        tv_today = (TextView) rootView.findViewById(R.id.tv_today);
        iv_diaper_status = (ImageView) rootView.findViewById(R.id.iv_diaper_status);
        tv_diaper_status = (TextView) rootView.findViewById(R.id.tv_diaper_status);
        tv_dianliang = (TextView) rootView.findViewById(R.id.tv_dianliang);
        tv_wentext = (TextView) rootView.findViewById(R.id.wentext);
        rl_body_data = (RelativeLayout) rootView.findViewById(R.id.rl_body_data);
        rl_remind = (RelativeLayout) rootView.findViewById(R.id.rl_remind);
        rl_sysm = (RelativeLayout) rootView.findViewById(R.id.rl_sysm);
        myCircleBar = (MyCircleBar) rootView.findViewById(R.id.mycirclebar);
        tv_remind_count = (TextView) rootView.findViewById(R.id.tv_remind_count);
        tv_setting.setOnClickListener(this);
        rl_sysm.setOnClickListener(this);
        rl_remind.setOnClickListener(this);
        rl_body_data.setOnClickListener(this);
        initToday();
        initBodyData();
        drawBarChart();
        // Picks the label from the stored temperature type, using the same rule as changeTempType.
        if(SettingSP.getInstance(getActivity()).getKeyTempType()==SettingSP.TEMP_TYPE_BODY){
            tv_temp_type.setText("当前体温");
        }else{
            tv_temp_type.setText("当前室温");
        }

        updateTipCount();

    }
    private void initBodyData(){
        // With no device connected, the widgets switch to the disconnected display; otherwise they
        // keep their layout defaults until changeBodyData runs.
        if(MyDataController.getConnectedDevice()==null){
            Log.i("initBodyData","disc");
            changeBodyDataDisconnected();
        }
    }
    public void updateTipCount(){
        int tip= SettingSP.getInstance(getActivity()).getKeyRemindNum();
        // A count of zero hides the badge with INVISIBLE, so it still takes up its layout space.
        if(tip!=0){
            tv_remind_count.setText(tip+"");
            tv_remind_count.setVisibility(View.VISIBLE);
        }else{
            tv_remind_count.setVisibility(View.INVISIBLE);
        }

    }

    private void initToday() {
        Calendar calendar = Calendar.getInstance();
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        String days=String.valueOf(day);
        // Only the day is zero-padded, and Calendar months start at 0, hence the +1: March 5 shows
        // as 3月05日.
        if(day<10){
            days="0"+days;
        }
        String today = (calendar.get(Calendar.MONTH) + 1)+"月"+days+"日";
        tv_today.setText(today);
    }

    private void drawBarChart() {
        // Adds the chart view once. refreshBarChart later redraws this same object, so it must not
        // be called before onCreateView has run.
        ll_table = (LinearLayout) rootView.findViewById(R.id.ll_table);
        drawChartForWets=new DrawChartForWets(getActivity());
        ll_table.addView(drawChartForWets.execute());
        if(MyDataController.getConnectedDevice()!=null){
            // Weekly counts are looked up by the device's MAC address up to now; without a device,
            // five zeros are drawn.
            drawChartForWets.drawChart(MyDataController.getWeekDiaperNum(MyDataController.getConnectedDevice().getAddress(), new Date()));
        }else{
            drawChartForWets.drawChart(new int[]{0, 0, 0, 0,0});
        }
    }

    public void refreshBarChart() {
        if(MyDataController.getConnectedDevice()!=null){
            drawChartForWets.drawChart(MyDataController.getWeekDiaperNum(MyDataController.getConnectedDevice().getAddress(), new Date()));
        }else{
            drawChartForWets.drawChart(new int[]{0, 0, 0, 0,0});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:                      //体温设置按钮
                ((MainActivity)getActivity()).initSetting();
                break;
            case R.id.rl_body_data:                    //进入体征数据页面
                startActivity(new Intent(getActivity(), BodyActivity.class));
                break;
            case R.id.rl_remind:                       //进入消息提醒页面
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                // An empty address is passed when nothing is connected.
                String mac="";
                if(MyDataController.getConnectedDevice()!=null){
                    mac=MyDataController.getConnectedDevice().getAddress();
                }
                intent.putExtra("address",mac);
                startActivityForResult(intent,REQUSET_REMIND);
                break;
            case R.id.rl_sysm:                         //进入使用说明页面
                startActivity(new Intent(getActivity(), InstructionActivity.class));
                break;
            default:
                break;

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUSET_REMIND:
                // The badge refreshes only when MessageActivity returns RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    updateTipCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param battery    电量
     * @param diaperState 尿布状态
     * @param temp       温度
     */
    public void changeBodyData(int battery, int diaperState, double temp) {
        //更换电量，
        tv_dianliang.setText(battery + "%");
        //更换尿布状态文字
        switch (diaperState) {
            // Codes: 9 and above saturated, 1 to 8 wet, 0 dry, as Diapers.parserState reads them.
            case 9:
                tv_diaper_status.setText("饱和");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                tv_diaper_status.setText("尿湿");
                break;
            case 0:
                tv_diaper_status.setText("干爽");
                break;
            default:
                // Negative codes match no case and leave the previous text shown.
                if (diaperState > 9) {
                    tv_diaper_status.setText("饱和");
                }
                break;
        }
        //更换尿布状态图片
        iv_diaper_status.setImageResource(R.mipmap.zc);
        //更换温度
        myCircleBar.updateProgress(temp);
        // A reading counts as abnormal only when it lies strictly outside [low, high]. With bounds
        // 36.0 and 37.5, 37.5 is normal and 37.6 abnormal.
        if(temp<SettingSP.getInstance(getActivity()).getKeyTempLow()){
            tv_wentext.setText("异常");
        }else if(temp>SettingSP.getInstance(getActivity()).getKeyTempHigh()){
            tv_wentext.setText("异常");
        } else {
            tv_wentext.setText("正常");
        }

    }

    /**
     * 设备断开后界面改变
     */
    public void changeBodyDataDisconnected() {
        // Only battery, progress, state text and image are reset; the normal/abnormal label keeps
        // its last text.
        tv_dianliang.setText("无");
        myCircleBar.updateProgress(0.0);
        tv_diaper_status.setText("未连接");
        iv_diaper_status.setImageResource(R.mipmap.wlj);
    }

    /**
     * 更改体温类型
     *
     * @param type 类型编号，1为体温，其他为室温
     */
    public void changeTempType(int type) {
        // Any value other than TEMP_TYPE_BODY falls back to the room-temperature label.
        if (type == SettingSP.TEMP_TYPE_BODY) {
            tv_temp_type.setText("当前体温");
        } else {
            tv_temp_type.setText("当前室温");
        }
    }
}
