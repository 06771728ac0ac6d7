// Stand-in for the Crosswalk runtime's XWalkJavascriptResult: answers a page's alert.
package org.xwalk.core;

public interface XWalkJavascriptResult {
    /**
     * No cancel here, unlike Crosswalk.
     */
    void confirm();
}
