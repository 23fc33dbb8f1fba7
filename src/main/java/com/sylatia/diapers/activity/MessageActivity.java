/*
 * Shows the stored reminder messages in a list whose rows can be swiped open to reveal a delete
 * button. onCreate attaches the adapter to the shared list field, and initData then fills that
 * list from MyDataController and updates the total label. The sets field tracks rows that are
 * swiped open: opening a row closes the others, and a finger-driven scroll closes them all.
 * Deleting a row removes it from both the list and the database. Pressing back resets the remind
 * count in SettingSP to 0 and returns RESULT_OK.
 */
package com.sylatia.diapers.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.sylatia.diapers.R;
import com.sylatia.diapers.customview.SwipeListLayout;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.Message;
import com.sylatia.diapers.sp.SettingSP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageActivity extends BaseActivity {


    /**
     * Row layouts that are currently swiped open. MyOnSlipStatusListener adds a row when it opens
     * and removes it on any other status.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private String mac;
    /**
     * Latest result from MyDataController; it is copied into list rather than handed to the
     * adapter.
     */
    private List<Message> messageList;
    private MessageAdapter adapter;
    /**
     * The adapter's backing list, created once. initData clears and refills this same instance, so
     * the adapter keeps seeing the data it was built with.
     */
    private List<Message> list = new ArrayList<Message>();
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Device address from the intent; if it is null or empty, initData shows a zero count
        // without reading any messages.
        mac = getIntent().getStringExtra("address");
        tv_total = (TextView) findViewById(R.id.tv_total);
        ListView lv_message = (ListView) findViewById(R.id.lv_message);
        adapter = new MessageAdapter(this, R.layout.item_message, list);
        lv_message.setAdapter(adapter);

        lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // A finger-driven scroll closes every open row and removes it from the set, so
                    // no delete button is left revealed while rows move.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (sets.size() > 0) {
                            for (SwipeListLayout s : sets) {
                                s.setStatus(SwipeListLayout.Status.Close, true);
                                sets.remove(s);

                            }
                        }
                        break;
                    case SCROLL_STATE_IDLE:

                        break;
                    case SCROLL_STATE_FLING:

                        break;
                }
            }


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Called after setAdapter so that notifyDataSetChanged in initData redraws the attached
        // list.
        initData();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Resets the stored reminder count to zero before the activity closes; the back key is
            // consumed here instead of using the default handling.
            SettingSP.getInstance(this).setKeyRemindNum(0);
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only the presence of mac is checked; when it is present, all messages are loaded and none
     * are filtered by that address.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mac)) {
            messageList = MyDataController.getAllMessage();
            list.clear();
            list.addAll(messageList);
            adapter.notifyDataSetChanged();
            // The label means "N reminders in total", so three messages give "共3条提醒".
            tv_total.setText("共" + messageList.size() + "条提醒");
        } else {
            tv_total.setText("共 0 条提醒");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each Message's icon, type, date and content to an item_message row and wires that
     * row's swipe and delete handlers.
     */
    class MessageAdapter extends CommonAdapter<Message> {

        public MessageAdapter(Context context, int layoutId, List<Message> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder holder, Message item, int position) {

            final SwipeListLayout sll_main = (SwipeListLayout) holder.getView(R.id.sll_main);
            // Rows are recycled, so each bind installs a fresh listener that captures the layout
            // this row now uses.
            sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
            final TextView tv_delete = (TextView) holder.getView(R.id.tv_delete);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row, drops the item from the backing list and deletes it by id.
                    // It then refreshes the list and recounts from list.size(), so the label stays
                    // in step with what is shown.
                    sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    list.remove(item);
                    MyDataController.deleteMessage(item.getId());
                    notifyDataSetChanged();
                    tv_total.setText("共" + list.size() + "条提醒");
                }
            });

            holder.setImageResource(R.id.iv_point, item.getRes());
            holder.setText(R.id.tv_type, item.getType());
            holder.setText(R.id.tv_date, item.getDate());
            holder.setText(R.id.tv_content, item.getContent());
        }
    }


    //----------------------------------------删除相关---------------------//
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;

        }


        @Override
        public void onStartOpenAnimation() {

        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // When a row opens, every other open row is closed and forgotten first, and then this
            // row is recorded as the open one.
            if (status == SwipeListLayout.Status.Open) {
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }

                sets.add(slipListLayout);

            } else {

                // Close, or any other non-Open status, removes this row from the open set.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }
    }

}
