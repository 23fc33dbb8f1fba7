/*
 * Shows two fragment pages in a NoPreloadViewPager under a two-tab title: a TemperatureFragment at
 * index 0 and a WetFragment at index 1. Tapping a tab and changing the page both lead to the same
 * restyling: the active tab text gets the title color, the other tab gets the hint color, and only
 * the active tab's scroller image is visible. That restyling code is repeated in the initial
 * setup, the page listener and the click handler, so any change to the tab look has to be made in
 * all three places.
 */
package com.sylatia.diapers.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatia.diapers.R;
import com.sylatia.diapers.adapter.MyFragmentAdapter;
import com.sylatia.diapers.customview.NoPreloadViewPager;
import com.sylatia.diapers.fragment.TemperatureFragment;
import com.sylatia.diapers.fragment.WetFragment;

import java.util.ArrayList;

public class BodyActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView iv_back; //标题：返回
    private ImageView iv_scroller1;
    private ImageView iv_scroller2;
    private TextView tv_left; //标题- 体温
    private TextView tv_right; //标题- 尿湿
    private NoPreloadViewPager vp_container; //ViewPager
    private MyFragmentAdapter mFragmentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back); //标题：返回

        iv_scroller1 = (ImageView) findViewById(R.id.iv_scroller1);
        iv_scroller2 = (ImageView) findViewById(R.id.iv_scroller2);
        tv_left = (TextView) findViewById(R.id.tv_left); //标题- 体温
        tv_right = (TextView) findViewById(R.id.tv_right); //标题- 尿湿
        vp_container = (NoPreloadViewPager) findViewById(R.id.vp_container); //ViewPager

        iv_back.setOnClickListener(this);

        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        tv_left.setTextColor(getResources().getColor(R.color.black_title1));
        tv_right.setTextColor(getResources().getColor(R.color.black_hint1));
        iv_scroller1.setVisibility(View.VISIBLE);
        iv_scroller2.setVisibility(View.INVISIBLE);


        // The list is empty when initViewPager hands it to the adapter and is only filled by
        // initFragments afterwards. The notifyDataSetChanged call after them is what tells the
        // pager that pages now exist, so dropping it would leave the pager built against an empty
        // list.
        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        initViewPager(mFragmentList);
        initFragments(mFragmentList);
        mFragmentAdapter.notifyDataSetChanged();
    }

    private void initFragments(ArrayList<Fragment> mFragmentList){
        TemperatureFragment temperatureFragment = new TemperatureFragment();
        WetFragment wetFragment = new WetFragment();

        mFragmentList.add(temperatureFragment);
        mFragmentList.add(wetFragment);
    }

    private void initViewPager(ArrayList<Fragment> mFragmentList){
        mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        vp_container.setAdapter(mFragmentAdapter);
        vp_container.setCurrentItem(0); // 初始化显示第一个页面
        vp_container.setOffscreenPageLimit(1);
        // Keeps the tab styling in step with the page shown, such as after a swipe. With only two
        // pages, any position other than 0 or 1 leaves the tabs unchanged.
        vp_container.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){ //体温

                    tv_left.setTextColor(getResources().getColor(R.color.black_title1));
                    tv_right.setTextColor(getResources().getColor(R.color.black_hint1));

                    iv_scroller1.setVisibility(View.VISIBLE);
                    iv_scroller2.setVisibility(View.INVISIBLE);

                }else if(position == 1){ //尿湿

                    tv_right.setTextColor(getResources().getColor(R.color.black_title1));
                    tv_left.setTextColor(getResources().getColor(R.color.black_hint1));

                    iv_scroller2.setVisibility(View.VISIBLE);
                    iv_scroller1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab clicks set the pager item and also restyle the tabs directly, so the styling does
        // not depend on the page listener firing.
        switch (v.getId()){
            case R.id.iv_back: //标题：返回
                finish();
                break;

            case R.id.tv_left: // 体温
                vp_container.setCurrentItem(0);
                tv_left.setTextColor(getResources().getColor(R.color.black_title1));
                tv_right.setTextColor(getResources().getColor(R.color.black_hint1));

                iv_scroller1.setVisibility(View.VISIBLE);
                iv_scroller2.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_right: // 尿湿

                vp_container.setCurrentItem(1);
                tv_right.setTextColor(getResources().getColor(R.color.black_title1));
                tv_left.setTextColor(getResources().getColor(R.color.black_hint1));

                iv_scroller2.setVisibility(View.VISIBLE);
                iv_scroller1.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Back finishes this activity directly and returns true, which consumes the key, so the
     * default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
