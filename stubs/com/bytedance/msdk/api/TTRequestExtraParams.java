/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the developer's extra request parameters.
 */
package com.bytedance.msdk.api;

import java.util.HashMap;
import java.util.Map;

public class TTRequestExtraParams {
    private final Map<String, Object> extraObject = new HashMap<>();

    public Map<String, Object> getExtraObject() {
        return extraObject;
    }
}
