package com.sollario.shad.app8mockup2.Requests;

import static org.junit.Assert.assertEquals;

import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Listener.KillSwitchListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KillSwitchRequestTest extends AppTest {
    private String heard = "";

    private String ask() {
        App8KillSwitchRequest request = new App8KillSwitchRequest(RuntimeEnvironment.getApplication());
        request.registerListener(new KillSwitchListener() {
            public void onHardKillSwitch() { heard = "hard"; }
            public void onSoftKillSwitch(Configuration c) { heard = "soft"; }
            public void onNoKillSwitch(Configuration c) { heard = "none"; }
        });
        heard = "";
        request.doKillSwitchRequest();
        waitFor("the kill switch answer", () -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void versionsFromTheServerPickTheOutcome() {
        assertEquals("none", ask());
        server("POST", "__admin/set", "{\"killSwitch\":{\"recommended\":38}}");
        assertEquals("soft", ask());
        server("POST", "__admin/set", "{\"killSwitch\":{\"minimum\":38}}");
        assertEquals("hard", ask());
    }
}
