/*
 * Static helpers that encrypt and decrypt strings with a key and IV, given either directly or
 * derived from a seed whose hex digest is split into a 16-character key and a 16-character IV.
 * Ciphertext travels as Base64 without line wraps. The Xor variants also XOR every ciphertext byte
 * with 0x68, so they only round-trip with each other. Failures in the cipher paths are printed and
 * returned as null. The class also holds a windowed repeating-key XOR for byte streams, a
 * parameter signature and small checks.
 */
package com.hy.multiapp.libencryptor;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{

    /**
     * CRC32 of the whole array as an unsigned 32-bit value in a long, so it is never negative.
     */
    public static long crc32(byte[] bytes)
    {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }
    /**
     * Takes the key and IV as UTF-8 bytes, decodes the Base64 text and decrypts it, then builds
     * the string with the platform default charset. Returns null for empty input and for any
     * exception.
     */
    public static String decryptAes(String key, String ivString, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) return null;
        try {
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The seed's decimal text is hashed, then hex characters 0-15 become the key and 16-31 the IV.
     * A long seed with the same decimal text in encryptWithLongSeed yields the same pair.
     */
    public static String decryptWithIntSeed(int seed, String encrypted) {
        String md5Seed = md5(String.valueOf(seed));
        return decryptAes(md5Seed.substring(0, 16), md5Seed.substring(16, 32), encrypted);
    }
    // XORs only the first 5 MiB of the stream with the repeating key
    public static byte[] xorBytes(byte[] key, byte[] target, int len, long head, long offset) {
        // head is the stream position of target[0], and offset shifts the key phase. With a key of
        // length 4, offset 1 and head 10, XOR starts at key[(1+10)%4] = key[3] and then wraps to
        // key[0].
        long SIZE = 5 * 1024 * 1024;
        // Chunks that lie wholly past the window come back untouched, so every chunk of a long
        // stream can be passed through.
        if (head >= SIZE) return target;
        int head1 = (int) (offset + head) % key.length;
        // Changes target in place, touching at most len bytes, and stops once the position reaches
        // 5242880. For example, head 5242878 with len 10 alters only two bytes.
        for (int i = 0; i < len; i++) {
            target[i] = (byte) (target[i] ^ key[head1 % key.length]);
            head1++;
            head++;
            if (head >= SIZE) break;
        }
        return target;
    }
    /**
     * Same key/IV split as decryptWithIntSeed, but the seed string itself is hashed. A null seed
     * becomes the text "null".
     */
    public static String decryptXorWithSeed(String seed, String encrypted) {
        String md5Seed = md5(seed + "");
        return decryptXorAes(md5Seed.substring(0, 16), md5Seed.substring(16, 32), encrypted);
    }
    public static String decryptXorAes(String key, String ivString, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decode = Base64.decode(encrypted, Base64.NO_WRAP);
            // Removes the mask that encryptXorAes applied, before the cipher sees the bytes.
            for (int i = 0; i < decode.length; i++) {
                decode[i] = (byte) (decode[i] ^ 0x68);
            }
            byte[] original = cipher.doFinal(decode);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the system display density and adds 0.5 before truncating. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, truncated to 28 px.
     */
    public static int dpToPx(float value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Encrypts the source's default-charset bytes and returns the ciphertext as unwrapped Base64,
     * the form decryptAes reads.
     */
    public static String encryptAes(String key, String ivString, String source) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(source.getBytes());

            StringBuilder sb = new StringBuilder(2 * original.length);
            for (int i = 0; i < original.length; i++) {
                int v = original[i] & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            String hexText = "encrypt0：" + sb.toString();
            return Base64.encodeToString(original, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptWithLongSeed(long seed, String source) {
        String md5Seed = md5(String.valueOf(seed));
        return encryptAes(md5Seed.substring(0, 16), md5Seed.substring(16, 32), source);
    }

    /**
     * The ciphertext bytes are masked with 0x68 before Base64 encoding, so only decryptXorAes
     * reverses this.
     */
    public static String encryptXorAes(String key, String ivString, String source) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(source.getBytes());
            for (int i = 0; i < original.length; i++) {
                original[i] = (byte) (original[i] ^ 0x68);
            }

            StringBuilder sb = new StringBuilder(2 * original.length);
            for (int i = 0; i < original.length; i++) {
                int v = original[i] & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            String ser = sb.toString();
            return Base64.encodeToString(original, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	    /**
	     * Returns the bytes of the hex digest text, not the raw digest, so a 16-byte digest gives
	     * 32 ASCII bytes.
	     */
	    public static byte[] md5LowerBytes(String text) {
        String md5Str = md5(text + "");
        String md5Str1 = md5Str.toLowerCase();
        return md5Str1.getBytes();
    }
	    /**
	     * Tests only the two leading bytes, 'P' then 'K'. Arrays shorter than two bytes count as
	     * not zip.
	     */
	    public static boolean isNotZip(byte[] body) {
        if (body.length < 2) return true;
        return body[0] != 0x50 || body[1] != 0x4b; // zip magic number
    }

    /**
     * Each digest byte becomes two lowercase hex digits, and values below 16 get a leading zero,
     * so 0x0a becomes "0a". The result is twice the digest length. Checked exceptions are rethrown
     * unchecked.
     */
    public static String md5(String text) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            digest = md.digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder sb = new StringBuilder(2 * digest.length);
        for (int i = 0; i < digest.length; i++) {
            int v = digest[i] & 0xff;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    // XORs only the first 5 MiB of the stream with the repeating key
    public static byte[] xorBytesWindow(byte[] key, byte[] target, int len, long head, long offset) {
        // Same arguments, window and key indexing as xorBytes, so it produces the same bytes.
        long SIZE = 5 * 1024 * 1024;
        if (head >= SIZE) return target;
        int head1 = (int) (offset + head) % key.length;
        for (int i = 0; i < len; i++) {
            target[i] = (byte) (target[i] ^ key[head1 % key.length]);
            head1++;
            head++;
            if (head >= SIZE) break;
        }
        return target;
    }

    /**
     * Joins the values in ascending key order, without keys or separators, and returns their hex
     * digest. For example, {b:"2", a:"1"} signs "12". Only "edata" is URL-encoded first, and if
     * that encoding fails its value is skipped.
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = sortedCopy(params);
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if ("edata".equals(entry.getKey())) {
                try
                {
                    String dd = URLEncoder.encode((String) entry.getValue(), "UTF-8");
                    sb.append(dd);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            } else {
                sb.append((String) entry.getValue());
            }
        }
        return md5(sb.toString());
    }

    /**
     * Null or empty input gives null. Otherwise it returns a sorted TreeMap copy, leaving the
     * caller's map unchanged.
     */
    private static Map<String, String> sortedCopy(Map<String, String> params) {
        if (params == null || params.isEmpty()) return null;
        Map<String, String> sorted = new TreeMap<>(new StringKeyComparator());
        sorted.putAll(params);
        return sorted;
    }
	    /**
	     * Plain String.compareTo, which is case-sensitive, so "Z" sorts before "a".
	     */
	    private static class StringKeyComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

}
