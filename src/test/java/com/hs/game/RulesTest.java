package com.hs.game;

import static org.junit.Assert.*;

import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.manager.UserDataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The rules login rests on: NaNo's sign, stored users, the init guard, named listeners.
 */
public class RulesTest extends AppTest {

    @Test
    public void signSortsParamsLeavesOutSignAndAppendsSecret() {
        // The map mixes key order, holds a null value and an old sign entry, so the fixed digest
        // asserted below pins how signParams treats each of these.
        Map<String, String> params = new HashMap<>();
        params.put("c", "3");
        params.put("a", "1");
        params.put("b", null);
        params.put("sign", "old");
        assertEquals("e45b28e935edf87b9c4d73ba9f2b73b7", NaNoProxy.signParams(params, "secret"));
    }

    @Test
    public void lastUserSurvivesRestartWhileCurrentUserDoesNot() throws Exception {
        UserDataManager users = UserDataManager.instance(RuntimeEnvironment.getApplication());
        assertNull(users.getCurrentUser());
        UserData user = new UserData();
        user.setUid("7");
        user.setToken("t1");
        users.updateUserData(user);
        // Storing a user does not make it the last user by itself; after setCurrentUser, the
        // rebuilt manager below does report uid 7 as the last user.
        assertNull(users.getLastUserData());
        users.setCurrentUser(user);
        UserData changed = users.getUserData("7");
        changed.setToken(null);
        users.updateUserData(changed);
        // The current user follows updates made through updateUserData: clearing the token on the
        // fetched copy shows up in getCurrentUser.
        assertNull(users.getCurrentUser().getToken());

        // Clearing the private static mManager makes instance() build a new manager, as a fresh
        // process would, so only what the manager kept in storage survives.
        Field instance = UserDataManager.class.getDeclaredField("mManager");
        instance.setAccessible(true);
        instance.set(null, null);
        users = UserDataManager.instance(RuntimeEnvironment.getApplication());
        assertNull(users.getCurrentUser());
        assertEquals("7", users.getLastUserData().getUid());
        assertNull(users.getUserData("8"));
    }

    @Test
    public void loginAfterFailedInitInitsAgainButNotWhilePending() {
        StandInServer.start().failInit(true);
        launch();
        assertTrue(d.waitFor(() -> d.server.requests("user/init").size() == 1, WAIT));
        // A condition that never holds makes waitFor simply step for 300 ms, giving a retry of the
        // failed init time to appear before the app is checked to still be on MainActivity.
        d.waitFor(() -> false, 300);
        assertTrue(d.top() instanceof MainActivity);
        d.server.failInit(false);
        // Two logins in a row: the first starts a new init, the second arrives while it is
        // pending, and the final count of 2 shows that it started no third one.
        NaNoPlatform.getInstance().login(d.main());
        NaNoPlatform.getInstance().login(d.main());
        awaitLoginScreen();
        assertEquals(2, d.server.requests("user/init").size());
    }

    @Test
    public void listenersAreKeptByName() {
        SDKEventManager events = SDKEventManager.instance();
        List<String> heard = new ArrayList<>();
        events.addEventListener("a", e -> heard.add("a1 " + e.getmEventType()));
        events.addEventListener("b", e -> heard.add("b " + e.getmEventType()));
        // A second listener under the name a replaces the first, so a1 never hears; removing b
        // afterwards stops only b, leaving a2 to hear y alone.
        events.addEventListener("a", e -> heard.add("a2 " + e.getmEventType()));
        events.distribute(new SDKEvent<>("x", null));
        events.removeEventListener("b");
        events.distribute(new SDKEvent<>("y", null));
        assertEquals(List.of("a2 x", "b x", "a2 y"), heard);
    }
}
