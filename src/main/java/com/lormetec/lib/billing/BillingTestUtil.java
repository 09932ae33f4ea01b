/*
 * Builds signed test purchases for checking in-app billing verification. Call generateKeyPair
 * first, then pass that pair to generatePurchase. generatePurchase writes a JSON order string from
 * fixed order values plus the item id and nonce. signPurchase then signs that string with the
 * private key and packs the payload, the data, the base64 signature and the base64 public key into
 * a Purchase.
 */
package com.lormetec.lib.billing;

import com.lormetec.lib.dto.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Signature;

/**
 * Testing utils for the inapp billing.
 */
public class BillingTestUtil {

	public static Purchase generatePurchase(PurchasableItem item, Long nonce, KeyPair pair, String developerPayload)
			throws Exception {
		String orderId = "542811488943717";
		String notificationId = "-5187756449157832246";
		long purchaseTime = 1332965977000l;
		int state = 0;
		// A null nonce is concatenated as the word null, giving "nonce":null in the JSON.
		String signedData = "{\"nonce\":" + nonce + ",\"orders\":[{"
				+ "\"notificationId\":\"" + notificationId + "\","
				+ "\"orderId\":\"" + orderId + "\","
				+ "\"packageName\":\"com.example.app\","
				+ "\"productId\":\"" + item.getId() + "\","
				+ "\"purchaseTime\":" + purchaseTime + ","
				+ "\"purchaseState\":" + state + "}" + "]}";

		return signPurchase(signedData, pair, developerPayload);
	}

	private static Purchase signPurchase(String signedData, KeyPair pair, String developerPayload) throws Exception {
		Signature s = Signature.getInstance(BillingSecurity.SIGNATURE_ALGORITHM);

		s.initSign(pair.getPrivate());
		// getBytes uses the platform default charset, so a verifier must encode the data the same
		// way for the signature to match.
		s.update(signedData.getBytes());
		byte[] signatureBytes = s.sign();
		String pubKeyString = Base64.encode(pair.getPublic().getEncoded());
		return new Purchase(developerPayload, signedData, Base64.encode(signatureBytes), pubKeyString);
	}

	public static String getBase64PubKey(KeyPair pair) {
		return Base64.encode(pair.getPublic().getEncoded());
	}
	
	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(BillingSecurity.KEY_FACTORY_ALGORITHM);

        // Asking for a named provider throws NoSuchProviderException if that provider is absent,
        // which is why the method declares it.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG","SUN");
                kpg.initialize(2048,random);
        
        return kpg.genKeyPair();
	}

}
