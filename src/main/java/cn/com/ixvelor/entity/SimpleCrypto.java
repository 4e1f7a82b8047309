package cn.com.ixvelor.entity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密文为十六进制文本
 * <p>
 * The AES-128 key is the first 16 bytes of SHA-256 of the seed, so the same seed always gives
 * the same key. AES-GCM with a fresh random 12-byte IV, which goes before the ciphertext, so equal
 * messages give different texts and a changed text fails to decrypt.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		byte[] result = Arrays.copyOf(iv, iv.length + sealed.length);
		System.arraycopy(sealed, 0, result, iv.length, sealed.length);
		StringBuilder sb = new StringBuilder();
		for (byte b : result) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(enc, 12)).doFinal(enc, 12, enc.length - 12), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
