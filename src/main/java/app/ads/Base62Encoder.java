/*
 * Converts a long into a base-62 string whose symbols run from digits to lowercase to uppercase
 * letters.
 */
package app.ads;

public final class Base62Encoder {
    private static int BASE;

    public static String encodeBase62(long inputId) {
        String str = "";
        try {
            StringBuilder encoded = new StringBuilder(str);
            // Appends the lowest digit first, then reverses. For example, 125 gives '1' then '2',
            // which becomes "21". Zero or a negative input skips the loop and returns "".
            while (inputId > 0) {
                encoded.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((int) (inputId % BASE)));
                inputId /= BASE;
            }
            return encoded.reverse().toString();
        } catch (Exception e) {
            Logger.error("[InMobi]-4.5.5", "Failed to convert to base 62", e);
            return null;
        }
    }

    static {
        BASE = 62;
    }
}
