/*
 * Checks RealNameAuthActivity's form. Each empty or invalid field is refused with its own toast
 * and leaves the flag unset, while a valid id saves the real-name flag and closes the screen. The
 * second test calls the static id check directly.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthActivityTest {

    /**
     * Fills both fields, submits and returns the latest toast text, or null when none was shown.
     */
    private String submit(RealNameAuthActivity activity, String name, String id) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_id)).setText(id);
        activity.findViewById(R.id.tv_submit).performClick();
        return Host.latestToast();
    }

    @Test
    public void refusesEachBadInputThenSavesAValidIdAndCloses() {
        RealNameAuthActivity activity = Robolectric.setupActivity(RealNameAuthActivity.class);
        assertEquals("名字不能为空", submit(activity, "", "11010519491231002X"));
        assertEquals("身份证号不能为空", submit(activity, "张三", ""));
        assertEquals("不是有效的身份证号码", submit(activity, "张三", "123"));
        assertFalse(SharePreferencesUtils.isRealNameAuth());
        assertFalse(activity.isFinishing());

        // Only this submit passes, so the flag and finishing checked below come from it alone.
        submit(activity, "张三", "11010519491231002X");
        assertTrue(SharePreferencesUtils.isRealNameAuth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idRuleChecksMonthDayAndCheckChar() {
        // A lowercase check character is accepted. The three refused numbers each change one part
        // of the accepted one: month 13, a year starting 17, and a first digit of 0.
        assertTrue(RealNameAuthActivity.isValidIDCard("11010519491231002x"));
        assertFalse(RealNameAuthActivity.isValidIDCard("11010519491331002X"));
        assertFalse(RealNameAuthActivity.isValidIDCard("11010517491231002X"));
        assertFalse(RealNameAuthActivity.isValidIDCard("01010519491231002X"));
    }
}
