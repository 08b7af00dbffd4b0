/*
 * Checks which role reports submitExtraData sends: broken JSON and dataType 4 send nothing, while
 * dataType 2 and 3 each send one /game/report_role request. In those requests the role id is the
 * server and role ids joined by an underscore, and the level is taken from the JSON.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    @Test
    public void createAndEnterAreReportedButNotLevelUpOrBadJson() throws Exception {
        startGame();
        get("/user/register", "user_name", "player02", "password", "secret2", "code", "");
        login("player02", "secret2");

        game.submitExtraData("{not json");
        game.submitExtraData("{\"dataType\":4,\"serverId\":\"12\",\"roleId\":\"345\",\"roleName\":\"升级\"}");
        game.submitExtraData("{\"dataType\":2,\"serverId\":\"12\",\"roleId\":\"345\",\"roleName\":\"新建\",\"level\":\"1\"}");
        game.submitExtraData("{\"dataType\":3,\"serverId\":\"12\",\"roleId\":\"345\",\"roleName\":\"进入\",\"level\":\"5\"}");
        // Waits for the two expected reports, then sleeps and idles once more so a late extra
        // report would also be counted before the size check.
        waitFor(() -> roleReports().size() >= 2);
        Thread.sleep(300);
        idle();
        List<Map<String, String>> reports = roleReports();
        assertEquals(2, reports.size());
        Map<String, String> created = reports.stream().filter(r -> "新建".equals(r.get("role_name"))).findFirst().get();
        Map<String, String> entered = reports.stream().filter(r -> "进入".equals(r.get("role_name"))).findFirst().get();
        // Server 12 and role 345 give role_id 12_345.
        assertEquals("12_345", created.get("role_id"));
        assertEquals("5", entered.get("role_level"));
    }

    /**
     * Keeps only the server's recorded requests to the role report path.
     */
    private static List<Map<String, String>> roleReports() {
        return server.reports().stream().filter(r -> "/game/report_role".equals(r.get("path"))).toList();
    }
}
