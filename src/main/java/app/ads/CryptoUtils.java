package app.ads;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Random bytes, session keys and the signed message of an ad request. */
final class CryptoUtils {
	private static final SecureRandom random = new SecureRandom();

	static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}

	/** A fresh AES-128 key. */
	static byte[] generateSessionKey() {
		return randomBytes(16);
	}

	/**
	 * The body encrypted with AES/CBC under the session key and iv, signed with HMAC-SHA256 keyed
	 * by the secret over salt and ciphertext: "publisherId:salt:iv:ciphertext:mac", parts in Base64.
	 */
	static String computeSignature(String body, byte[] sessionKey, byte[] iv, byte[] salt, String secret, String publisherId) {
		try {
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = aes.doFinal(body.getBytes("UTF-8"));
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
			mac.update(salt);
			return publisherId + ":" + base64(salt) + ":" + base64(iv) + ":" + base64(encrypted) + ":" + base64(mac.doFinal(encrypted));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
