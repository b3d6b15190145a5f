package com.hy.multiapp.libnetwork.delegate;

/**
 * What ApkStreamParser needs to undo the obfuscation of a downloaded package.
 */
public interface EncryptorDelegate {
    boolean isEncryptApk(byte[] head);

    byte[] getKey(String key);

    long crc32(byte[] key);

    byte[] onDecryptBin(byte[] key, byte[] data, int len, long start, long pos);
}
