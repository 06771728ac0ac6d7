// Stand-in for the Crosswalk runtime's XWalkCoreWrapper: attaching the core needs libxwalkcore.so in
// the app dir "xwalkcore", where XWalkLauncher installs it; no native code is loaded here.
package org.xwalk.core;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class XWalkCoreWrapper {
    public static void attachXWalkCore(Context context) throws FileNotFoundException {
        File library = new File(context.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so");
        if (!library.isFile()) {
            throw new FileNotFoundException("no Crosswalk core at " + library);
        }
    }

    /**
     * Empty in this stub, whereas Crosswalk docks the attached core here.
     */
    public static void dockXWalkCore() {
    }
}
