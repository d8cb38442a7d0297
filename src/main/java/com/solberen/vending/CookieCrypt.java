package com.solberen.vending;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the order ids kept in preferences with DES, keyed by the 8-byte password, and keeps the
 * cipher text as Base64 so that it stores as a string.
 */
public class CookieCrypt {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private final String password;

	public CookieCrypt(String password) {
		this.password = password;
	}

	public String encrypt(String text) throws Exception {
		// NO_WRAP keeps the Base64 on one line so it stores as one preference string; decrypt must
		// decode with the same flag.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	private Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the password and throws if there are fewer. A
		// new key and cipher are built on every call.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(password.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		return cipher;
	}
}
