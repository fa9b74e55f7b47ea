/*
 * Checks SMS login. The server writes each sent code to a file per phone under
 * target/stub-server/sms, and the test reads the code back from there. A code with an extra
 * leading digit is refused with a toast and signs no one in. The real code signs in a non-VIP user
 * with a phone-based objectId and closes the screen. The second test covers the checks the screen
 * makes before any request.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class LoginWithSmsActivityTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity.
     */
    final LoginWithSmsActivity activity = Robolectric.setupActivity(LoginWithSmsActivity.class);

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void wrongCodeIsRefusedAndTheSentCodeSignsIn() throws Exception {
        // Clears any user, so the null check after the wrong code shows that login really failed.
        UserData.setCurrentUser(null);
        Path inbox = Path.of("target/stub-server/sms/13700000002.txt");
        // Deleting the old file first means its reappearance proves a new code was sent.
        Files.deleteIfExists(inbox);
        type(R.id.et_phone, "13700000002");
        activity.findViewById(R.id.btn_send_code).performClick();
        assertTrue(Host.waitFor(() -> Files.exists(inbox)));
        String code = Files.readString(inbox);

        type(R.id.et_code, "0" + code);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(Host.latestToast())));
        assertNull(UserData.getCurrentUser());

        type(R.id.et_code, code);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(activity::isFinishing));
        assertEquals("u13700000002", UserData.getCurrentUser().getObjectId());
        assertFalse(UserData.isVip());
    }

    @Test
    public void badPhoneAndEmptyCodeAreRefusedHere() {
        // Ten digits are refused at once. Then an eleven-digit phone with an empty code is refused
        // for the missing code.
        type(R.id.et_phone, "1370000000");
        activity.findViewById(R.id.btn_send_code).performClick();
        assertEquals("请输入正确的手机号", Host.latestToast());
        type(R.id.et_phone, "13700000002");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", Host.latestToast());
    }
}
