/*
 * Stops at the first character that is not whitespace as Character.isWhitespace defines it; a null
 * argument throws NullPointerException.
 */
package unnamed;

public final class StringChecks {
    private StringChecks() {}

    // True when the string is empty or holds only whitespace.
    public static boolean isBlank(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
