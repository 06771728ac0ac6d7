// Stand-in for the Crosswalk runtime's org.chromium.base.CommandLine: the switches the renderer starts with.
package org.chromium.base;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {
    private static String[] sArgs = new String[0];

    /**
     * Only stores the array; unlike Chromium's CommandLine, nothing here answers switch queries.
     */
    public static void init(String[] args) {
        sArgs = args;
    }

    /** Splits a command line at white space, keeping quoted parts (without their quotes) whole. */
    public static String[] tokenizeQuotedAruments(char[] buffer) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (char c : buffer) {
            if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
                inArg = true;
            } else if (c == quote) {
                quote = 0;
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args.toArray(new String[0]);
    }
}
