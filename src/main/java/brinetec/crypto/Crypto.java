package brinetec.crypto;

import android.util.Base64;

import brinetec.util.AppInfo;
import brinetec.util.ByteBuf;
import brinetec.util.TextString;

/**
 * The text forms of bytes that requests, chat messages and saved data use. encode/decode is plain
 * URL-safe Base64; encrypt/decrypt first masks the bytes with the app key, which the server shares.
 */
public final class Crypto {
    public static TextString encode(ByteBuf data) {
        return new TextString(Base64.encodeToString(data.bytes, Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public static TextString encode(TextString text) {
        return encode(text.toBytes());
    }

    /**
     * Throws IllegalArgumentException on text that is not Base64.
     */
    public static byte[] decode(TextString text) {
        return Base64.decode(text.value, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static TextString encrypt(ByteBuf data) {
        return encode(new ByteBuf(mask(data.bytes)));
    }

    public static byte[] decrypt(TextString text) {
        return mask(decode(text));
    }

    /**
     * XOR with the repeated key bytes, so the same call undoes it.
     */
    private static byte[] mask(byte[] data) {
        byte[] key = TextString.toUtf8Bytes(AppInfo.getKey());
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
