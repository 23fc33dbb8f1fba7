/*
 * Builds the settings page from SettingSP and the device table and writes each change straight
 * back. Radio groups and check boxes save on change, while the temperature range saves only on its
 * button. One in-memory device list is shared by the page, its adapter and addDeviceToList, so
 * each change to it is followed by a notify. Several handlers cast the host to MainActivity, so
 * the fragment must live there.
 */
package com.sylatia.diapers.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.activity.FindPwd03Activity;
import com.sylatia.diapers.activity.InfoActivity;
import com.sylatia.diapers.activity.LoginActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.activity.ServiceInfoActivity;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.BleDevice;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ActivityManagerUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Settings: the stored devices (search, connect, delete, baby profile), the temperature type,
 * the alarms, the normal temperature range, the alarm sound and the account.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for InfoActivity, matched in onActivityResult. Calling the fragment's own
     * startActivityForResult routes the result back to this fragment.
     */
    private static final int REQUEST_BABY_INFO = 101;
    private List<BleDevice> devices;
    private DeviceAdapter adapter;
    private EditText et_temp_low, et_temp_high;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        final SettingSP sp = SettingSP.getInstance(getActivity());
        // This list object is the adapter's data, so adds and removes on it show after
        // notifyDataSetChanged.
        devices = MyDataController.getDbDeviceList();
        adapter = new DeviceAdapter(getActivity(), devices);
        ListView lv_device = (ListView) view.findViewById(R.id.lv_device);
        lv_device.setAdapter(adapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // A tap marks the row's device as connected in the database. The redraw then shows
                // its connected label, which the adapter reads from the database for each row.
                MyDataController.addConnectedDevice(devices.get(position).getAddress());
                adapter.notifyDataSetChanged();
            }
        });

        RadioGroup rg_temp_type = (RadioGroup) view.findViewById(R.id.rg_temp_type);
        // Each control is set from the saved value before its listener is attached, so restoring
        // it neither saves again nor calls into the activity.
        rg_temp_type.check(sp.getKeyTempType() == SettingSP.TEMP_TYPE_BODY ? R.id.rb_body : R.id.rb_room);
        rg_temp_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int type = checkedId == R.id.rb_body ? SettingSP.TEMP_TYPE_BODY : SettingSP.TEMP_TYPE_ROOM;
                // Any id other than rb_body counts as room temperature. The choice is saved before
                // MainActivity is told.
                sp.setKeyTempType(type);
                ((MainActivity) getActivity()).changeTempType(type);
            }
        });
        RadioGroup rg_sound = (RadioGroup) view.findViewById(R.id.rg_sound);
        rg_sound.check(sp.getKeySoundsType() == 0 ? R.id.rb_sound0 : R.id.rb_sound1);
        rg_sound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sound is stored as 0 for rb_sound0 and as 1 for any other button.
                sp.setKeySoundsType(checkedId == R.id.rb_sound0 ? 0 : 1);
            }
        });

        // One listener serves both alarm boxes and tells them apart by view id. Any box other than
        // cb_diaper_alarm sets the temperature alarm.
        CompoundButton.OnCheckedChangeListener alarmSwitch = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.cb_diaper_alarm) {
                    sp.setKeyDiaperAlarm(isChecked);
                } else {
                    sp.setKeyTempAlarm(isChecked);
                }
            }
        };
        CheckBox cb_diaper_alarm = (CheckBox) view.findViewById(R.id.cb_diaper_alarm);
        cb_diaper_alarm.setChecked(sp.getKeyDiaperAlarm());
        cb_diaper_alarm.setOnCheckedChangeListener(alarmSwitch);
        CheckBox cb_temp_alarm = (CheckBox) view.findViewById(R.id.cb_temp_alarm);
        cb_temp_alarm.setChecked(sp.getKeyTempAlarm());
        cb_temp_alarm.setOnCheckedChangeListener(alarmSwitch);

        et_temp_low = (EditText) view.findViewById(R.id.et_temp_low);
        et_temp_high = (EditText) view.findViewById(R.id.et_temp_high);
        // Shows the stored bounds as text. They are read back only when the save button is
        // pressed.
        et_temp_low.setText(String.valueOf(sp.getKeyTempLow()));
        et_temp_high.setText(String.valueOf(sp.getKeyTempHigh()));

        // All these buttons route to onClick, which dispatches on the view id.
        for (int id : new int[]{R.id.iv_back, R.id.bt_search, R.id.bt_save_range, R.id.tv_service_info,
                R.id.tv_change_pwd, R.id.tv_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ((MainActivity) getActivity()).backToHomePage();
                break;
            case R.id.bt_search:
                // The user cannot cancel the progress box, so it stays until ProgressBox.disMiss
                // runs.
                ProgressBox.show(getActivity(), R.string.search_progress_msg);
                ((MainActivity) getActivity()).getmBleService().scanLeDevice(true);
                break;
            case R.id.bt_save_range:
                try {
                    // Both fields are parsed before anything is saved. An empty or non-numeric
                    // entry in either, such as low 36.0 with high abc, shows the error toast and
                    // saves neither.
                    float low = Float.parseFloat(et_temp_low.getText().toString().trim());
                    float high = Float.parseFloat(et_temp_high.getText().toString().trim());
                    SettingSP.getInstance(getActivity()).setAlarmTempValueRange(low, high);
                    Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请输入正确的温度", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_service_info:
                startActivity(new Intent(getActivity(), ServiceInfoActivity.class));
                break;
            case R.id.tv_change_pwd:
                startActivity(new Intent(getActivity(), FindPwd03Activity.class));
                break;
            case R.id.tv_logout:
                // The stored user is cleared and the login screen is started before every activity
                // tracked by ActivityManagerUtil is finished.
                SettingSP.getInstance(getActivity()).clearUser();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ActivityManagerUtil.getInstance().destoryAllActivity();
                break;
            default:
                break;
        }
    }

    /**
     * A device found by a search; before this page was first shown, it is listed from the database
     * when the page opens.
     */
    public void addDeviceToList(String address, String name) {
        // Before onCreateView has run there is no list to add to, so the device is dropped.
        if (adapter == null) {
            return;
        }
        // A repeat report of the same address is ignored; the match is exact, case-sensitive
        // string equality.
        for (BleDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return;
            }
        }
        BleDevice device = new BleDevice();
        device.setAddress(address);
        device.setName(name);
        // The device is added only to the shown list; nothing here writes it to the database.
        devices.add(device);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries data is used; cancel or back leaves the list as it
        // was.
        if (requestCode == REQUEST_BABY_INFO && resultCode == Activity.RESULT_OK && data != null) {
            String deviceId = data.getStringExtra("deviceId");
            for (BleDevice device : devices) {
                // Devices are matched by name, which is the id sent to InfoActivity, and every
                // device with that name gets the returned nickname.
                if (device.getName().equals(deviceId)) {
                    device.setIconPath(data.getStringExtra("nickname"));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class DeviceAdapter extends CommonAdapter<BleDevice> {

        DeviceAdapter(Context context, List<BleDevice> data) {
            super(context, R.layout.item_device, data);
        }

        @Override
        protected void convert(ViewHolder holder, final BleDevice item, int position) {
            holder.setText(R.id.tv_device_name, item.getName());
            // A device without a nickname shows empty text, so a reused row does not keep another
            // device's nickname.
            holder.setText(R.id.tv_nickname, item.getIconPath() == null ? "" : item.getIconPath());
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the device
            // is connected.
            holder.getView(R.id.tv_connected).setVisibility(
                    MyDataController.isConnectedDeviceExist(item.getAddress()) ? View.VISIBLE : View.INVISIBLE);
            holder.getView(R.id.tv_baby).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InfoActivity.class);
                    intent.putExtra("deviceId", item.getName());
                    startActivityForResult(intent, REQUEST_BABY_INFO);
                }
            });
            holder.getView(R.id.tv_delete_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the device from both the connected and the stored tables,
                    // then from the shared list, so the row disappears on the redraw.
                    MyDataController.deleteConnectedDevice(item.getAddress());
                    MyDataController.deleteBleDevice(item.getAddress());
                    devices.remove(item);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
