package com.lormetec.lib.dto;

/**
 * A purchase as the billing service hands it over: the signed JSON, its base64 signature and
 * the base64 public key to check it with.
 */
public class Purchase {

    public String payload;
    public String signedData;
    public String signature;
    public String publicKey;

    public Purchase(String payload, String signedData, String signature, String publicKey) {
        this.payload = payload;
        this.signedData = signedData;
        this.signature = signature;
        this.publicKey = publicKey;
    }
}
