// Stand-in for the Crosswalk runtime's XWalkPreferences: the runtime's switches, kept by key.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> sValues = new HashMap<String, Boolean>();

    /**
     * No getter here, unlike Crosswalk's getValue.
     */
    public static void setValue(String key, boolean enabled) {
        sValues.put(key, enabled);
    }
}
