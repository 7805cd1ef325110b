/*
 * Looks up a fixed event code by its exact name through one shared instance, whose map is filled
 * once in the private constructor and only read afterwards.
 */
package com.valdanor.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an event name to its code; any other name is TRACK.
 */
public class EventCodeMapper {

    private static final EventCodeMapper INSTANCE = new EventCodeMapper();

    /**
     * The keys are lowercase, and the lookup is case-sensitive.
     */
    private final Map<String, Integer> codes = new HashMap<>();

    private EventCodeMapper() {
        codes.put("expose", EventType.EXPOSE);
        codes.put("click", EventType.CLICK);
        codes.put("shake", EventType.SHAKE);
        codes.put("render", EventType.RENDER);
    }

    public static EventCodeMapper getInstance() {
        return INSTANCE;
    }

    public int getEventCode(String eventName) {
        Integer code = codes.get(eventName);
        // The fallback covers null, unknown and differently cased names, so "click" gives 2, but
        // "CLICK" and null give TRACK, which is 0.
        return code == null ? EventType.TRACK : code;
    }
}
