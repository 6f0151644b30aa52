/* Stand-in for the maker's io.toro.coder.flux.core bundle: word wrapping of graph labels. */
package io.toro.coder.flux.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordUtil {

    private WordUtil() {
    }

    /**
     * Wraps {@code str} into lines of at most {@code wrapLength} characters joined by
     * {@code newLineStr}. A line breaks before the last match of {@code wrapOn} (a regex) that fits;
     * a whitespace match is dropped, any other match (an upper-case letter, say) starts the next
     * line. Without a match a word longer than a line is cut when {@code wrapLongWords} is set.
     */
    public static String wrap(String str, int wrapLength, String newLineStr, boolean wrapLongWords, String wrapOn) {
        if (str == null) {
            return null;
        }
        int width = Math.max(1, wrapLength);
        Pattern pattern = Pattern.compile(wrapOn == null ? "\\s" : wrapOn);
        StringBuilder out = new StringBuilder();
        String rest = str.strip();
        while (rest.length() > width) {
            int breakAt = -1;
            Matcher m = pattern.matcher(rest);
            while (m.find() && m.start() <= width) {
                if (m.start() > 0) {
                    breakAt = m.start();
                }
            }
            if (breakAt < 0) {
                if (!wrapLongWords) {
                    Matcher next = pattern.matcher(rest);
                    breakAt = next.find(1) ? next.start() : rest.length();
                } else {
                    breakAt = width;
                }
            }
            out.append(rest, 0, breakAt).append(newLineStr);
            rest = rest.substring(breakAt).stripLeading();
        }
        return out.append(rest).toString();
    }
}
