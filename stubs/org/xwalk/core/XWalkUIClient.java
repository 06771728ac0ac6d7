// Stand-in for the Crosswalk runtime's XWalkUIClient: the page's UI events that an app may override.
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }

    /** Returns true when the app shows the alert itself; the default leaves it to the view. */
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }
}
