/*
 * Checks core rules without the UI. A callback disconnected before its answer receives nothing,
 * while the kept one is answered. With no server listening the answer is non-zero, and once a stub
 * server listens on port() it is 0. A refused or unparsable config keeps the earlier switches.
 * Each input check returns false and shows its reason as a toast.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.lanbebex.sdk.Util.LTGlobalConf;
import com.lanbebex.sdk.Util.LTHttpHandler;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.stubserver.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void detachedCallbackGetsNoAnswerAndAnUnreachableServerAnswersNonZero() throws Exception {
        List<String> answers = new ArrayList<>();
        LTUtil.HttpCallback kept = (type, code, data) -> answers.add("kept " + code);
        LTUtil.HttpCallback detached = (type, code, data) -> answers.add("detached " + code);
        LTUtil.httpGet(1, LTUtil.url("/sdk/notice"), kept);
        LTUtil.httpGet(1, LTUtil.url("/sdk/notice"), detached);
        // Disconnecting before the answer arrives must keep detached from ever being called.
        LTHttpHandler.disconnect(detached);
        waitFor(() -> !answers.isEmpty());
        // The extra wait and idle give a late detached answer time to appear before the count is
        // checked.
        Thread.sleep(200);
        idle();
        assertEquals(1, answers.size());
        assertNotEquals("kept 0", answers.get(0));

        // Starting a stub server on the expected port turns the same request into a success.
        server = new SdkStubServer(port());
        server.start();
        answers.clear();
        LTUtil.httpGet(1, LTUtil.url("/sdk/notice"), kept);
        waitFor(() -> !answers.isEmpty());
        assertEquals("kept 0", answers.get(0));

        // A config the server refuses leaves the switches as they were.
        new LTGlobalConf("{\"ret\":0,\"data\":{\"check_state\":0,\"id_auth\":1,\"pay_types\":[9]}}");
        // Had this ret 1 config been applied, CHECK_STATE would be on.
        new LTGlobalConf("{\"ret\":1,\"msg\":\"no\",\"data\":{\"check_state\":1}}");
        new LTGlobalConf("not json");
        assertFalse(LTUtil.CHECK_STATE);
        assertEquals(1, LTUtil.mId_auth);
        assertTrue(LTUtil.getInstance().isOpenPayType(9));
        // Type 1 is closed because the accepted list held only 9.
        assertFalse(LTUtil.getInstance().isOpenPayType(1));
    }

    @Test
    public void inputChecksRefuseWithTheirReason() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(LTUtil.checkNameAndPassword(c, "y1234567", "123456"));
        assertFalse(LTUtil.checkNameAndPassword(c, "", "123456"));
        assertEquals("用户名不能为空", toast());
        // A two-letter name fails, but its toast is not asserted; the next toast checked is the
        // password one.
        assertFalse(LTUtil.checkNameAndPassword(c, "ab", "123456"));
        assertFalse(LTUtil.checkNameAndPassword(c, "y1234567", "12345"));
        assertEquals("密码为6-20位", toast());
        assertTrue(LTUtil.checkPhoneNameAndPassword(c, "13800000001", "123456"));
        // Ten digits fail the length check, while 12800000001 has eleven digits but fails the
        // format check.
        assertFalse(LTUtil.checkPhoneName(c, "1380000000"));
        assertEquals("请输入11位手机号", toast());
        assertFalse(LTUtil.isMobile(c, "12800000001"));
        assertEquals("手机号格式不正确", toast());
        // 042917 passes with its leading zero, while the letter in 4a2917 makes it fail.
        assertTrue(LTUtil.checkCode(c, "042917"));
        assertFalse(LTUtil.checkCode(c, "4a2917"));
        assertEquals("请输入正确的验证码", toast());
    }
}
