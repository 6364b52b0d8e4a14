/*
 * Translates an event table key into its short event type code through a static map filled once at
 * class load.
 */
package com.jaldelor.ess.service.util.roster.constant;

import java.util.HashMap;
import java.util.Map;

public class EventType {
    private static Map<String,String> map=new HashMap<>();
    static {
        map.put("ess_att_event_break", "break");
        map.put("ess_att_event_duty", "duty");
        map.put("ess_att_event_meal", "meal");
    }

    /**
     * Returns null for any key not in the map.
     */
    public static String getEventType(String key) {
        return map.get(key);
    }



}
