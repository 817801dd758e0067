/*
 * Encrypts UTF-8 text to Base64 and back with AES in CBC mode, building a new Cipher on each call
 * from the current SEED_16_CHARACTER, which serves as both key and IV. The seed is read at call
 * time, so text decrypts only under the seed that encrypted it.
 */
package com.fendara.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding with the configured 16-character seed as key and IV; Base64 text. */
public class SimpleCrypto {
	/** Set from the config's "joyfunseed" by FendaRaPlatform.initByData. */
	public static String SEED_16_CHARACTER = "";
	private static final SimpleCrypto INSTANCE = new SimpleCrypto();

	public static SimpleCrypto getInstance() {
		return INSTANCE;
	}

	public String encrypt(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String b64) throws Exception {
		// Malformed Base64 throws IllegalArgumentException, and a final block whose padding does
		// not check out makes doFinal throw.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws Exception {
		// The seed's UTF-8 bytes must number exactly 16, because CBC needs a 16-byte IV and the
		// same bytes form the key; any other length makes init throw.
		byte[] seed = SEED_16_CHARACTER.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(seed, "AES"), new IvParameterSpec(seed));
		return cipher;
	}
}
