package com.common.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (EDE, ECB, PKCS5 padding) for Tools.encode.
 */
public class DES {

	/**
	 * The product's own key is not part of this source, so the key is made at random once per
	 * process: what is encoded can be read back by this process alone.
	 */
	private static byte[] ntesKey;

	public static synchronized byte[] getNTESKey() {
		if (ntesKey == null) {
			ntesKey = new byte[24];
			new SecureRandom().nextBytes(ntesKey);
		}
		return ntesKey;
	}

	public byte[] TripleDesEncrypt(byte[] key1, byte[] key2, byte[] key3, byte[] data) {
		try {
			byte[] key = new byte[24];
			System.arraycopy(key1, 0, key, 0, 8);
			System.arraycopy(key2, 0, key, 8, 8);
			System.arraycopy(key3, 0, key, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
