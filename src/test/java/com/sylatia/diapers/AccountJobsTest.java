/*
 * Drives the registration, login and password-recovery screens end to end against a local account
 * server, and checks the service agreement screen. Screens move on by clicking, then building
 * whatever activity the last one started. Helpers type into fields, wait for toasts or next
 * screens, and register users straight through ServiceApi. Each test uses a fresh phone number, so
 * accounts on the server do not collide.
 */
package com.sylatia.diapers;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatia.diapers.activity.LoginActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.activity.Register04Activity;
import com.sylatia.diapers.activity.ServiceInfoActivity;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ServiceApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;

import static com.sylatia.diapers.AppHost.startNext;
import static com.sylatia.diapers.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs against the account server stand-in, which the build starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The build starts the stand-in beside the tests; wait until it listens. */
    @BeforeClass
    public static void awaitAccountServer() throws InterruptedException {
        // Tries up to 300 times, 100 ms apart, so about 30 seconds; after that the loop ends
        // without failing and the tests run anyway.
        for (int i = 0; i < 300; i++) {
            // The port comes from the http.proxyPort system property; a successful connect means
            // the server listens, and try-with-resources closes the socket at once.
            try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("http.proxyPort"))) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @After
    public void forget() throws Exception {
        AppHost.forgetSingletons();
    }

    static String newPhone() {
        // Eleven digits: 139, then the microsecond count modulo 10^8, zero-padded; nanoTime
        // 123456789012345 gives 123456789012, modulo gives 56789012, so the phone is 13956789012.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void awaitNext(Activity activity) {
        // Peeks rather than takes, so the started intent is still queued for startNext, which
        // consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code and enters it, wrongly first; returns the next screen. */
    static Activity enterPhoneAndCode(Activity phoneScreen, String phone) throws Exception {
        // Seven digits are refused with a toast, checked right after the click with no waiting.
        type(phoneScreen, R.id.et_phone, "1390000");
        phoneScreen.findViewById(R.id.bt_next).performClick();
        assertEquals(phoneScreen.getString(R.string.no_phoneno), ShadowToast.getTextOfLatestToast());
        type(phoneScreen, R.id.et_phone, phone);
        phoneScreen.findViewById(R.id.bt_next).performClick();
        awaitNext(phoneScreen);
        // The next screen gets the code under ReturnMsg; the test reads it from the intent.
        String code = shadowOf(phoneScreen).peekNextStartedActivity().getStringExtra("ReturnMsg");
        assertTrue(code.matches("\\d{6}"));
        Activity codeScreen = startNext(phoneScreen);
        // Picks six digits certain to differ from the real code; the screen checks input as it is
        // set, so the error toast follows without a click.
        type(codeScreen, R.id.et_input, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        type(codeScreen, R.id.et_input, code);
        return startNext(codeScreen);
    }

    /** Types two passwords, first ones that differ; returns the next screen. */
    static Activity setPassword(Activity passwordScreen, String password) throws Exception {
        type(passwordScreen, R.id.et_password, password);
        // Appending x guarantees the second entry differs, so the mismatch toast comes first.
        type(passwordScreen, R.id.et_password_again, password + "x");
        passwordScreen.findViewById(R.id.bt_next).performClick();
        assertEquals("俩次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(passwordScreen, R.id.et_password_again, password);
        passwordScreen.findViewById(R.id.bt_next).performClick();
        // The matching pair needs a server round trip, so the next screen is waited for.
        awaitNext(passwordScreen);
        return startNext(passwordScreen);
    }

    static String registerOnServer(String password) {
        String phone = newPhone();
        ServiceApi api = ServiceApi.getInstance(RuntimeEnvironment.getApplication());
        // Requesting an SMS code and then setting a password creates the account on the server
        // without the screens.
        api.getSms(phone);
        api.changePassword(phone, password);
        return phone;
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = startNext(login);
        Activity password = enterPhoneAndCode(register, phone);
        Activity baby = setPassword(password, "secret1");
        assertTrue(baby instanceof Register04Activity);
        type(baby, R.id.et_nickname, "小宝");
        ((TextView) baby.findViewById(R.id.tv_select_date)).setText("2024-02-30");
        baby.findViewById(R.id.tv_finish).performClick();
        assertEquals("生日格式有误！", ShadowToast.getTextOfLatestToast());
        ((TextView) baby.findViewById(R.id.tv_select_date)).setText("2024-02-29");
        baby.findViewById(R.id.rl_right).performClick();
        baby.findViewById(R.id.tv_finish).performClick();

        assertTrue(startNext(baby) instanceof LoginActivity);
        // Finishing registration finishes every screen of the flow, the first login screen
        // included.
        assertTrue(login.isFinishing() && register.isFinishing() && password.isFinishing() && baby.isFinishing());
        assertEquals(phone, SettingSP.getInstance(baby).getKeyUser().getPhoneNo());
        assertEquals("小宝", SettingSP.getInstance(baby).getKeyUser().getBabyNickname());
        assertEquals(0, SettingSP.getInstance(baby).getKeyUser().getBabySex());
        // Logging in with the new password returns ReturnCode 1, so the account exists on the
        // server.
        assertEquals(1, new org.json.JSONObject(ServiceApi.getInstance(baby).login(phone, "secret1")).getInt("ReturnCode"));
    }

    @Test
    public void logInWithTheRightPasswordOnly() throws Exception {
        String phone = registerOnServer("pw123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.bt_login).performClick();
        // An empty password is refused locally with no wait; the wrong-password and unknown-user
        // cases below need the server, so their toasts are awaited.
        assertEquals(login.getString(R.string.no_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.bt_login).performClick();
        awaitToast("密码错误!");
        type(login, R.id.et_phone, newPhone());
        login.findViewById(R.id.bt_login).performClick();
        awaitToast("用户不存在!");

        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "pw123");
        login.findViewById(R.id.bt_login).performClick();
        awaitNext(login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pw123", SettingSP.getInstance(login).getKeyUser().getPassword());
    }

    @Test
    public void recoverAPasswordAndLogInWithTheNewOne() throws Exception {
        String phone = registerOnServer("old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link starts the same phone-and-code flow, but the password step
        // leads back to a login screen.
        login.findViewById(R.id.tv_find_pwd).performClick();
        Activity password = enterPhoneAndCode(startNext(login), phone);
        LoginActivity again = (LoginActivity) setPassword(password, "new");
        assertTrue(password.isFinishing());

        type(again, R.id.et_phone, phone);
        type(again, R.id.et_password, "new");
        again.findViewById(R.id.bt_login).performClick();
        awaitNext(again);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceAgreementIsFetchedOnceThenCached() {
        ServiceInfoActivity first = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
        TextView info = (TextView) first.findViewById(R.id.tv_info);
        // The agreement arrives asynchronously, so the main looper runs until the text appears.
        waitFor(() -> info.getText().length() > 0);
        assertTrue(info.getText().toString().startsWith("用户服务协议"));

        ServiceInfoActivity second = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
        // The second screen is read with no waiting, so it must show the text kept from the first
        // fetch.
        assertEquals(info.getText().toString(), ((TextView) second.findViewById(R.id.tv_info)).getText().toString());
    }
}
