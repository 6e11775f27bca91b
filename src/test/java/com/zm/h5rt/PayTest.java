/*
 * Tests the pay bridge call after a login: an order fetched and paid through XIAOMISDK, pay
 * without a reported role, an unreachable order server, and pay type 1. ROLE is the role reported
 * through reportRoleStatus, and GEMS is the item paid for.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertTrue;

import com.evletix.mzsdk.standin.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PayTest extends GameCase {
    private static final String ROLE = "{\"partyname\":\"Guild\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"moneynum\":\"30\"}";
    private static final String GEMS = "{\"feeid\":\"p1\",\"feename\":\"Gems\",\"fee\":\"600\",\"extradata\":\"x1\"}";

    private static App loggedIn() throws Exception {
        App app = startGame();
        app.call("init", null);
        assertTrue(sent("{'retcode':'0','msg':\"success\"}"));
        return app;
    }

    @Test
    public void payGetsAnOrderAndPaysThroughXiaomi() throws Exception {
        MiCommplatform.setPaid(true);
        App app = loggedIn();
        app.call("reportRoleStatus", ROLE);
        app.call("pay", GEMS);
        assertTrue(sent("{'retcode':'0','code':'0','msg':\"success\"}"));
        // The MiCommplatform log shows the request: extradata x1 as cpUserInfo, fee 600 as
        // amount=6 (600 / 100), the party from ROLE, and an order id starting with SO.
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").stream().anyMatch(log -> log.msg.contains("cpUserInfo=x1, amount=6,")
                && log.msg.contains("partyName=Guild") && log.msg.contains("cpOrderId=SO")));
    }

    @Test
    public void payWithoutARoleFails() throws Exception {
        App app = loggedIn();
        app.call("pay", GEMS);
        // Without reportRoleStatus the pay fails with retcode 1, and a toast shows as well as the
        // page answer.
        assertTrue(sent("{'retcode':'1','code':'1','msg':\"缺少角色信息,支付失败！\"}"));
        assertTrue(ShadowToast.showedToast("支付失败[缺少角色信息]"));
    }

    @Test
    public void payFailsWhenTheOrderServerCannotBeReached() throws Exception {
        // An order URL that cannot be reached gives retcode 1 with the order-failure message.
        ZmSdkWrapper.setChannelDataMap(Collections.singletonMap("MZ_ORDER_URL", "https://127.0.0.1:9/order"));
        App app = loggedIn();
        app.call("reportRoleStatus", ROLE);
        app.call("pay", GEMS);
        assertTrue(sent("{'retcode':'1','code':'1','msg':\"获取订单失败\"}"));
    }

    @Test
    public void payType1PaysThroughTheSdk() throws Exception {
        // With pay type 1 from the test server, pay succeeds without reportRoleStatus.
        StandInServer.setPayType(1);
        StandInServer.setPaid(true);
        App app = loggedIn();
        app.call("pay", GEMS);
        assertTrue(sent("{'retcode':'0','code':'0','msg':\"success\"}"));
    }
}
