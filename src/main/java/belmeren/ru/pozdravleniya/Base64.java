package belmeren.ru.pozdravleniya;

import java.io.IOException;

/**
 * Decodes the Base64 text of the encrypted greetings.
 */
public class Base64 {

    public static byte[] decode(byte[] data) throws IOException {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
