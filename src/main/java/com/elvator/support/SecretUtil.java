/*
 * Derives an encoded string from request parameters, keyed to the app's own signing certificate.
 * getSecrectKey filters and sorts a parameter map into a query-style string, then encodeStr XORs
 * its bytes with the certificate signature bytes and a fixed salt before Base64 encoding. The
 * static secretBytes is filled on the first encode and reused afterwards, so every later call in
 * the process uses the same key.
 */
package com.elvator.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SecretUtil {
	
	public final static String SECRET_KEY = "secret_key";
	
    /**
     * Cached certificate signature bytes; null until getSecretBytes runs, then reused by each
     * encodeStr call.
     */
    public static byte[] secretBytes = null;
    
    public final static byte initSalt = 'X';
    private static final int base_salt = 3;
	
    // Uses the signature bytes of the last signing certificate of this package.
    public static byte[] getSecretBytes(Context context) {
        try {
        	PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < signatures.length; i++)   {
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
                // Each pass overwrites the field, so only the final certificate's signature
                // survives the loop.
                secretBytes = cert.getSignature();
            }
        } catch (Exception e) {
        }
        // If any step throws, the value secretBytes already held is returned, which is null on a
        // first failing call.
        return secretBytes;
    }
	
    public static byte getSaltValue() {
    	// The leading zeros leave the XOR unchanged, so the result is 'X' (0x58) XOR 3 = 0x5B on
    	// every call.
    	byte[] salt = new byte[]{0,0,0,base_salt};
    	byte initSalt = 'X';
    	for (byte b : salt) {
			initSalt ^= b;
		}
    	return initSalt;
    }
	
    // XORs each byte with the signature bytes (repeating the last one) and the salt, then Base64-encodes.
    public static String encodeStr(Context context, String str) {
        if (secretBytes == null) {
            secretBytes = getSecretBytes(context);
        }
        byte salt = getSaltValue();
        if (Fusion.isEmpty(str))
            return null;
        // Uses the platform default charset, UTF-8 on Android, so one non-ASCII character can
        // become several XORed bytes.
        byte[] data = str.getBytes();
        byte[] resultData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            byte secretValue;
            if (i <= secretBytes.length - 1)
                secretValue = secretBytes[i];
            else
                secretValue = secretBytes[secretBytes.length - 1];
            resultData [i] = (byte) (data[i] ^ secretValue ^ salt);
        }
        return Base64.encode(resultData);
    }

    public static String getSecrectKey(Context context, Map<String, String> params) {
        List<String> paramKeys = new ArrayList<String>();
        for (Entry<String, String> entry : params.entrySet()) {
        	String value = entry.getValue();
            // Entries whose value is null or the literal text "null" are left out of the encoded
            // string.
            if (entry.getValue() != null && !"null".equals(value)) {
                paramKeys.add(entry.getKey());
            }
        }
        Collections.sort(paramKeys);
        
        StringBuilder paramString = new StringBuilder();
        for (String key : paramKeys) {
            // For {b=2, a=1, c=null} this builds "a=1&b=2&", trailing ampersand included.
            paramString.append(key).append("=").append(params.get(key)).append("&");
        }
        
        String tempString = paramString.toString();
        
        return SecretUtil.encodeStr(context, tempString);
    }
}
