/*
 * Exercises two screens through their views. One is the baby profile, where a birthday is picked
 * with the date dialog and saved under the deviceId extra through SettingSP. The other is the home
 * screen's links to the instructions page and the community tab.
 */
package com.sylatia.diapers;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sylatia.diapers.activity.InfoActivity;
import com.sylatia.diapers.activity.InstructionActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.fragment.CommunityFragment;
import com.sylatia.diapers.sp.SettingSP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void forget() throws Exception {
        AppHost.forgetSingletons();
    }

    @Test
    public void birthdayIsPickedAndSaved() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new android.content.Intent().putExtra("deviceId", "0263")).setup().get();
        info.findViewById(R.id.tv_select_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The birthday picker is date-only, so its hour column is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.np_hour).getVisibility());
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2021);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(3);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(15);
        // Confirming writes the picked date into the field as yyyy-MM-dd.
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2021-03-15", ((TextView) info.findViewById(R.id.tv_select_date)).getText().toString());

        // Choosing the right-hand sex option before saving stores sex 0 for device 0263.
        info.findViewById(R.id.rl_right).performClick();
        info.findViewById(R.id.tv_save).performClick();
        assertEquals("2021-03-15", SettingSP.getInstance(info).getKeyBaby("0263").getBabyBirthday());
        assertEquals(0, SettingSP.getInstance(info).getKeyBaby("0263").getBabySex());

        // the next baby's profile, saved as it opens
        InfoActivity next = Robolectric.buildActivity(InfoActivity.class,
                new android.content.Intent().putExtra("deviceId", "0264")).setup().get();
        // Nothing was picked, so the left option is highlighted in R.color.ju, and saving stores
        // sex 1.
        assertEquals(next.getResources().getColor(R.color.ju), ((TextView) next.findViewById(R.id.tv_left)).getCurrentTextColor());
        next.findViewById(R.id.tv_save).performClick();
        assertEquals(1, SettingSP.getInstance(next).getKeyBaby("0264").getBabySex());
    }

    @Test
    public void instructionsAndCommunityOpenFromMain() throws Exception {
        // A bound BleService is registered before MainActivity is built, as the other tests that
        // start it do.
        AppHost.bindBleService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_sysm).performClick();
        InstructionActivity instructions = (InstructionActivity) AppHost.startNext(main);
        instructions.findViewById(R.id.iv_back).performClick();
        assertTrue(instructions.isFinishing());

        main.findViewById(R.id.rl_community).performClick();
        // The fragment switch is not applied at once, so the main looper runs until a second
        // fragment is attached.
        AppHost.waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof CommunityFragment);
        // The community tab is marked selected.
        assertTrue(main.findViewById(R.id.tv_community).isSelected());
    }
}
