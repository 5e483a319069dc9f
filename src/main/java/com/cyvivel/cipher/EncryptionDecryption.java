/*
 * The key is rebuilt on every call as the SHA-256 of the cipher.secret setting, which gives 32
 * bytes and so AES-256. Texts made under one value of the setting fail to decrypt after that value
 * changes.
 */
package com.cyvivel.cipher;

import com.cyvivel.db.GetDBConnection;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key made from the cipher.secret setting. The text is Base64 of the random IV
 * followed by the cipher text, so decrypt(encrypt(x)) gives x back.
 */
public class EncryptionDecryption {

	private static final int IV_LENGTH = 12;

	private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256")
				.digest(GetDBConnection.getSetting("cipher.secret").getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag, which doFinal appends to the cipher text on encrypt and checks on
		// decrypt.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	public static String encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on every call, so the same text encrypts differently each time.
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		// The IV comes first, then the cipher text and tag: "abc" gives 12 + 3 + 16 = 31 bytes,
		// which is 44 Base64 characters.
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String text) throws GeneralSecurityException {
		byte[] in = Base64.getDecoder().decode(text);
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH));
		// An altered text or a different key fails the tag check with a GeneralSecurityException
		// rather than returning wrong text.
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
