/*
 * Encrypts a UTF-8 string with DES in ECB mode under a fixed key held in the class, and returns
 * the ciphertext as one line of Base64.
 */
package com.zalrevan.ishebao.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求报文加密：DES/ECB/PKCS5Padding，UTF-8明文，结果为Base64（不换行）。
 * 服务端以同一密钥解密。
 */
public class DES {
	private static final String KEY = "fsisb#03";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public String encrypt(String text) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// DESKeySpec uses the first eight bytes of the key array, and the constant is exactly
			// eight ASCII characters long.
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes(utf8))));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked IllegalStateException, so callers never get
			// null back; a null text ends up here too.
			throw new IllegalStateException(e);
		}
	}
}
