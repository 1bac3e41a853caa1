/*
 * Checks that Report.report sends an event and its JSON parameters to both Umeng and Firebase, as
 * read from their log tags, and that bad JSON or a missing main activity changes what is sent.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.utilities.Report;

import org.junit.Test;

public class ReportTest extends AppTestCase {

    @Test
    public void job13EventGoesToUmengAndFirebaseWithStringValues() {
        Report.report("level_up", "{\"level\":3,\"mode\":\"hard\",\"boss\":{\"hp\":9}}");
        // Umeng entry 0 is the onResume from start-up, so the event is entry 1. The keys come out
        // sorted (boss, level, mode) although the JSON lists level first, and the nested object
        // stays as its JSON text.
        assertEquals("onEvent level_up {boss={\"hp\":9}, level=3, mode=hard}", logs("Umeng").get(1));
        assertEquals("logEvent level_up {boss={\"hp\":9}, level=3, mode=hard}", logs("Firebase").get(0));
    }

    @Test
    public void badOrEmptyJsonSendsTheEventAlone() {
        // Both unparsable text and an empty string still send the event, with an empty parameter
        // map.
        Report.report("start", "not json");
        Report.report("end", "");
        assertEquals("onEvent start {}", logs("Umeng").get(1));
        assertEquals("logEvent start {}", logs("Firebase").get(0));
        assertEquals("onEvent end {}", logs("Umeng").get(2));
        assertEquals("logEvent end {}", logs("Firebase").get(1));
    }

    @Test
    public void noMainActivityDropsTheEvent() {
        // With the static activity cleared, the event must not reach Firebase at all.
        UnityPlayerActivity.mainActivity = null;
        Report.report("level_up", "{\"level\":3}");
        assertTrue(logs("Firebase").isEmpty());
    }
}
