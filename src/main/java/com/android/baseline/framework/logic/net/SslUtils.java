package com.android.baseline.framework.logic.net;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds TLS socket factories and X.509 trust managers from certificate streams.
 * createTrustManager loads the given certificates into an empty in-memory key store and obtains
 * the platform trust manager over it, so only those certificates act as trust anchors. The socket
 * factory methods initialise a TLS SSLContext with that trust manager, with a client key manager
 * added, or with platform defaults. On API 19 and below they wrap the result in TlsSocketFactory.
 * When the context cannot be created or initialised they return null instead of throwing. The
 * client-certificate variant also throws IllegalArgumentException when the key store cannot be
 * loaded.
 */
public class SslUtils {

    public static SSLSocketFactory createSocketFactory(X509TrustManager manager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered during the handshake.
            ssl.init(null, new TrustManager[]{manager}, new SecureRandom());
            // KITKAT is API 19. Only at or below that level is the factory wrapped to force
            // TLSv1.1 and TLSv1.2.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                sslSocketFactory = new TlsSocketFactory(ssl.getSocketFactory());
            } else {
                sslSocketFactory = ssl.getSocketFactory();
            }
        } catch (NoSuchAlgorithmException e){
        } catch (KeyManagementException e){
        }
        return sslSocketFactory;
    }

    /**
     * ca is the client key store stream and pka its password. The same password both loads the
     * store and unlocks the private key.
     */
    public static SSLSocketFactory createSocketFactoryWithClientCert(InputStream ca, String pka, TrustManager manager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // createKeyManagers returns null on failure; that is thrown, not passed to init.
            KeyManager[] keyManagers = createKeyManagers(ca, pka);
            if (keyManagers == null) {
                throw new IllegalArgumentException("client key store cannot be loaded");
            }
            ssl.init(keyManagers, new TrustManager[]{manager}, new SecureRandom());
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                sslSocketFactory = new TlsSocketFactory(ssl.getSocketFactory());
            } else {
                sslSocketFactory = ssl.getSocketFactory();
            }
        } catch (NoSuchAlgorithmException e){
        } catch (KeyManagementException e){
        }
        return sslSocketFactory;
    }

    public static SSLSocketFactory createDefaultSocketFactory() {

        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            ssl.init(null, null, new SecureRandom());
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                sslSocketFactory = new TlsSocketFactory(ssl.getSocketFactory());
            } else {
                sslSocketFactory = ssl.getSocketFactory();
            }
        } catch (NoSuchAlgorithmException e){
        } catch (KeyManagementException e){
        }

        return sslSocketFactory;
    }

    /**
     * Throws IllegalStateException when the factory yields anything other than exactly one
     * X509TrustManager. With no certificates the store is empty, so no server chain finds a trust
     * anchor.
     */
    public static X509TrustManager createTrustManager(InputStream... certificates) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        KeyStore keyStore = createKeyStore(certificates);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private static KeyManager[] createKeyManagers(InputStream ca, String pka) {
        KeyStore clientCert = null;
        try {
            clientCert = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null pka fails here with NullPointerException, which is not among the caught
            // exceptions. A wrong password surfaces as IOException and ends in a null return.
            clientCert.load(ca, pka.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientCert, pka.toCharArray());
            // Every checked failure below is printed and leads to null, which
            // createSocketFactoryWithClientCert turns into an exception.
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e){
            e.printStackTrace();
        } catch (CertificateException e){
            e.printStackTrace();
        } catch (UnrecoverableKeyException e){
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    private static KeyStore createKeyStore(InputStream... certificates) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store. setCertificateEntry throws
        // KeyStoreException on a store that was never loaded.
        keyStore.load(null,null);
        List<Certificate> certificateList = loadCertificates(certificates);
        // Aliases are the list positions as strings, so three certificates become entries 0, 1 and
        // 2.
        for (int i = 0; certificateList != null && i < certificateList.size(); i++) {
            keyStore.setCertificateEntry(Integer.toString(i), certificateList.get(i));
        }
        return keyStore;
    }

    private static List<Certificate> loadCertificates(InputStream... certificates) throws CertificateException, IOException {
        List<Certificate> certificateList = new ArrayList<>();
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Each stream is closed only after it parses. A parse failure propagates with that stream
        // still open, and the remaining streams are not read.
        for (InputStream certificate:certificates){
            Certificate certificate1;
            certificate1 = certificateFactory.generateCertificate(certificate);
            certificate.close();
            certificateList.add(certificate1);
        }
        return certificateList;
    }
}
