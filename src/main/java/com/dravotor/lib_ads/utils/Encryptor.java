package com.dravotor.lib_ads.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
	/**
	 * AES decryption
	 * @param key AES key
	 * @param iv initialization vector
	 * @param encryptedData Base64 data to be decrypted
	 * @return decrypted text, or null on failure
	 */
	public static  String decrypt(String key, String iv, String encryptedData) {
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			
			byte[] datafinal = Base64.decode(encryptedData, Base64.NO_WRAP);
			byte[] decryptedBytes = cipher.doFinal(datafinal);
			
			return new String(decryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}


	/**
	 * AES decryption of Base64 data whose bytes are XOR-masked with 0x68
	 * @param key AES key
	 * @param iv initialization vector
	 * @param encryptedData Data to be decrypted
	 * @return decrypted text, or null on failure
	 */
	public static  String decryptEx(String key, String iv, String encryptedData) {
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("");

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);

			byte[] datafinal = Base64.decode(encryptedData, Base64.NO_WRAP);
			for (int i = 0; i < datafinal.length;i++){
				datafinal[i] ^= 0x68;
			}

			byte[] decryptedBytes = cipher.doFinal(datafinal);

			return new String(decryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static String encrypt(String key, String iv, String userdata){
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
			byte[]  encryptedBytes = cipher.doFinal(userdata.getBytes());
			StringBuilder hexStringBuilder = new StringBuilder(2 * encryptedBytes.length);
			for (int i = 0; i < encryptedBytes.length; i++) {
				String hex = Integer.toHexString(0xFF & encryptedBytes[i]);
				if (hex.length() == 1) {
					hexStringBuilder.append("0");
				}
				hexStringBuilder.append(hex);
			}
			ADLog.e("==LaunchActivity==", "encrypt0\uff1a" + hexStringBuilder.toString());
			
			return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * calculate MD5
	 * @param s Data to be hashed
	 * @return hex digest
	 */
	public static String md5(String s){
        try {
            // Create the digest algorithm object
            MessageDigest digest = MessageDigest.getInstance("");
            // Encode the input
            byte[] inputByteArray = s.getBytes("UTF-8");
            // Use the specified byte update summary
            digest.update(inputByteArray);
            // Gets the digest bytes
            byte[] resultByteArray  = digest.digest();
             // The digest is returned after the hexadecimal conversion
            StringBuilder hexStringBuilder = new StringBuilder(2 * resultByteArray.length);
			for (int i = 0; i < resultByteArray.length; i++) {
				String hex = Integer.toHexString(0xFF & resultByteArray[i]);
				if (hex.length() == 1) {
					hexStringBuilder.append("0");
				}
				hexStringBuilder.append(hex);
			}
            return hexStringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
	}
	 
	 /**
	  * 计算签名
	  * @param params
	  * @return
	  */
	 public static String sign(Map<String, String> params){
		StringBuilder builder = new StringBuilder();

    	Map<String, String> sorted = sortMapByKey(params);
    	for(Map.Entry<String, String> entry : sorted.entrySet()){
			if("edata".equals(entry.getKey())) {
				try {
					builder.append( URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
		    	builder.append(entry.getValue());
			}
    	}

    	return md5(builder.toString());
	}
	 
	/**
	 * 使用 Map按key进行排序
	 * @param map
	 * @return
	 */
	private static Map<String, String> sortMapByKey(Map<String, String> map) {  
        if (map == null || map.isEmpty()) {  
            return null;  
        }  
  
        Map<String, String> sortMap = new TreeMap<String, String>(  
                new MapKeyComparator());  
  
        sortMap.putAll(map);  
  
        return sortMap;  
    }  
}
