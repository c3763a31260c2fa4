/*
 * Decides whether a .zip, .apk or .jar file is signed with the same keys as the running app.
 * checkJarSign reads every non-directory entry outside META-INF so its certificates become
 * available. It requires all those entries to carry the same certificate set and turns that set
 * into public keys. It then parses the app's own signing certificates from the package manager as
 * X.509 and compares the two key lists by their string forms, in order. An unsigned or mismatched
 * entry, an IOException, or missing package signatures yields null keys, and null keys on either
 * side make the comparison false.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureVerifier {
    private static final String TAG = SignatureVerifier.class.getSimpleName();

    public static boolean checkJarSign(Context context, String filePath) {
        // Empty paths and unsupported extensions are rejected with the same log text.
        if (TextUtils.isEmpty(filePath) || !isSupportedFile(filePath)) {
            DebugLog.i(TAG, "checkJarSign file path is empty");
            return false;
        }
        PublicKey[] filepublickey = readJarPublicKeys(filePath);
        PublicKey[] appkey = getAppPublicKeys(context);
        if (keysEqual(filepublickey, appkey)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSupportedFile(String filename) {
        // Matches by suffix only and is case-sensitive, so "APP.APK" is rejected.
        if (filename.endsWith(".zip") || filename.endsWith(".apk") || filename.endsWith(".jar")) {
            return true;
        }
        return false;
    }

    private static PublicKey[] readJarPublicKeys(String filePath) {
        PublicKey[] pubkey = null;
        // One 8 KB buffer is shared by all entries, because the bytes read into it are discarded.
        byte[] readBuffer = new byte[8192];
        Certificate[] certs = null;
        try {
            JarFile jarFile = new JarFile(filePath);
            Enumeration localEnumeration2 = jarFile.entries();
            while (localEnumeration2.hasMoreElements()) {
                JarEntry je = (JarEntry) localEnumeration2.nextElement();
                // Directories carry no certificates, and META-INF holds the signature files
                // themselves, so both are skipped.
                if ((je.isDirectory()) || (je.getName().startsWith("META-INF/"))) {
                    continue;
                }
                Certificate[] localCerts = readEntryCertificates(jarFile, je, readBuffer);
                // A single unsigned entry rejects the whole file.
                if (localCerts == null) {
                    DebugLog.e(
                            TAG,
                            "Package "
                                    + filePath
                                    + " has no certificates at entry "
                                    + je.getName() + "; ignoring!");
                    jarFile.close();
                    return pubkey;
                }
                // The first signed entry sets the reference certificate set that every later entry
                // is compared against.
                if (certs == null) {
                    certs = localCerts;
                    continue;
                }
                for (int i = 0; i < certs.length; i++) {
                    boolean found = false;
                    for (int j = 0; j < localCerts.length; j++) {
                        if ((certs[i] != null) && (certs[i].equals(localCerts[j]))) {
                            found = true;
                            break;
                        }
                    }
                    // This also fails when the lengths differ; for example, a reference set of 1
                    // certificate against an entry with 2 whose first one matches.
                    if ((!found) || (certs.length != localCerts.length)) {
                        DebugLog.e(
                                TAG,
                                "Package "
                                        + filePath
                                        + " has mismatched certificates at entry "
                                        + je.getName() + "; ignoring!");
                        jarFile.close();
                        return pubkey;
                    }
                }


            }// end while
            jarFile.close();
            // A file with no entries outside META-INF leaves certs null and yields null.
            if (certs == null) {
                return pubkey;
            }
            if (certs.length == 0) {
                return pubkey;
            }
            return certsToPublicKeys(certs);
        } catch (IOException e) {
            e.printStackTrace();
            return pubkey;
        }
    }// end method

    public static PublicKey[] getAppPublicKeys(Context context) {
        PublicKey[] pubkey = null;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_SIGNATURES asks the package manager for the signing certificates of this app's
            // own package.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A null versionName is treated the same as missing signatures.
            if ((pi == null) || (pi.versionName == null)
                    || (pi.signatures == null) || (pi.signatures.length == 0))
                return pubkey;
            return packageInfoToPublicKeys(pi);
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
        return pubkey;
    }// end method

    private static Certificate[] readEntryCertificates(JarFile jarFile,
                                                       JarEntry je, byte[] readBuffer) {
        Certificate[] certificates = null;
        try {
            InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // the entry must be read fully before its certificates are available
            }
            is.close();
            if (je != null) {
                // Returns null for an unsigned entry; read errors are logged and also give null.
                certificates = je.getCertificates();
            }
        } catch (IOException e) {
            DebugLog.e(TAG,
                    "Exception reading " + je.getName() + " in "
                            + jarFile.getName(), e);
        } catch (java.lang.RuntimeException e) {
            DebugLog.e(TAG,
                    "Exception reading " + je.getName() + " in "
                            + jarFile.getName(), e);
        }
        return certificates;
    }

    private static PublicKey[] certsToPublicKeys(Certificate[] certs) {
        PublicKey[] publicKeys = new PublicKey[certs.length];
        for (int i = 0; i < certs.length; i++) {
            // The keys keep the order of the reference certificate set, which matters for the
            // comparison in keysEqual.
            publicKeys[i] = certs[i].getPublicKey();
        }
        return publicKeys;
    }// end method

    /**
     * 根据输入的包信息,得到应用程序的签名公钥
     */
    private static PublicKey[] packageInfoToPublicKeys(PackageInfo pi) {
        // A slot stays null when its signature is empty or fails to parse.
        PublicKey[] publicKeys = new PublicKey[pi.signatures.length];
        for (int i = 0; i < publicKeys.length; i++) {
            byte[] signature = pi.signatures[i].toByteArray();
            if (signature == null || signature.length == 0) {
                continue;
            }
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream is = new ByteArrayInputStream(signature);
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
                publicKeys[i] = cert.getPublicKey();
            } catch (CertificateException e) {
                e.printStackTrace();
            }// end try
        }// end for
        return publicKeys;
    }// endmethod

    /**
     * Keys are compared by their concatenated toString output, so order matters: the same two keys
     * in swapped order compare unequal.
     */
    private static boolean keysEqual(PublicKey[] apkkey, PublicKey[] systemkey) {
        StringBuilder apkSign = new StringBuilder();
        boolean isEqual = false;
        if ((apkkey != null) && (systemkey != null)) {
            for (PublicKey sig : apkkey) {
                apkSign.append(String.valueOf(sig.toString()));
            }
            StringBuilder sysSign = new StringBuilder();
            for (PublicKey sig : systemkey) {
                sysSign.append(String.valueOf(sig.toString()));
            }
            if (apkSign.toString().equals(sysSign.toString())) {
                isEqual = true;
            }
        }
        return isEqual;
    }
}
