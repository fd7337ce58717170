/*
 * Encodes with UTF-8 in both directions, so well-formed text comes back unchanged; toBytes throws
 * on a null value.
 */
package converter;

import java.nio.charset.StandardCharsets;

/**
 * Turns the String values of a PersistentCache into stored bytes and back (UTF-8).
 */
public class StringConverter {

    public byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
