package com.lanberio.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The lesson file is Base64 text of DES/CBC/PKCS5Padding over UTF-8, whose key and IV are the first
 * 8 bytes of the lesson key.
 */
public class EncryptUtils {

	public static String decryptDES(String cipherText, String key) throws Exception {
		// DESKeySpec and the IV both take the first 8 bytes, so a key shorter than 8 bytes throws.
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		// A wrong key usually fails here on the padding check rather than giving garbled text.
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
	}
}
