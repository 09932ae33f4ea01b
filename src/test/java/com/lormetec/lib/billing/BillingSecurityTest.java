/*
 * Checks purchase signature checking with a test key pair. A signature with one bit flipped is
 * refused, as is a check against the app's own key, picked by passing a null key. The matching key
 * yields exactly one verified purchase, carrying its product id and the purchased state.
 */
package com.lormetec.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormetec.lib.dto.Purchase;
import com.lormetec.lib.dto.VerifiedPurchase;

import java.security.KeyPair;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingSecurityTest {

    @Test
    public void verifiesSignedPurchaseAndRefusesWrongSignature() throws Exception {
        KeyPair pair = BillingTestUtil.generateKeyPair();
        long nonce = BillingSecurity.generateNonce();
        // The purchase holds signedData, its signature and the public key of pair.
        Purchase p = BillingTestUtil.generatePurchase(PurchasableItem.GOLDEN, nonce, pair, "payload");

        byte[] sig = Base64.decode(p.signature);
        // Flipping the low bit of a middle byte spoils the signature and keeps its length.
        sig[sig.length / 2] ^= 1;
        assertNull(BillingSecurity.verifyPurchase(p.signedData, Base64.encode(sig), p.publicKey, true));
        // the app's own key refuses what the test key signed
        assertNull(BillingSecurity.verifyPurchase(p.signedData, p.signature, null, true));

        List<VerifiedPurchase> verified = BillingSecurity.verifyPurchase(p.signedData, p.signature, p.publicKey, false);
        assertEquals(1, verified.size());
        assertEquals("goldenclub999", verified.get(0).productId);
        assertEquals(BillingConsts.PurchaseState.PURCHASED.getIndex(), verified.get(0).state);
    }
}
