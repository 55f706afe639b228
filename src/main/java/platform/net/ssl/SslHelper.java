/*
 * Builds a Volley request queue whose TLS connections trust only one certificate, which is given
 * as text. createRequestQueue feeds the certificate to createSocketFactory, which goes through
 * createSslContext, loadTrustManagers, buildTrustManagers and wrapTrustManagers. The result is a
 * TLS context with no client keys. If parsing or setup fails, the helpers log the exception and
 * return null, which passes up the chain. The resulting socket factory goes into a
 * TrustAllHurlStack with ServerSetting::url as its URL rewriter.
 */
package platform.net.ssl;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    public static RequestQueue createRequestQueue(Context ctx, String cert) {
        // A null or empty argument is replaced by this fixed string, so the parsing below always
        // receives non-empty text.
        if (cert == null || cert.equals(""))
            cert = "nemiemindnaiemintsetyksnap";

        SSLSocketFactory sslSocketFactory = createSocketFactory(cert);
        // ServerSetting::url serves as the stack's URL rewriter, applied to each request's URL
        // before connecting.
        HurlStack httpStack = new TrustAllHurlStack(ServerSetting::url, sslSocketFactory);
        RequestQueue mQueue = Volley.newRequestQueue(ctx, httpStack);
        return mQueue;
    }



    public static SSLSocketFactory createSocketFactory(String caPath) {
        SSLContext context = createSslContext(caPath);
        return context.getSocketFactory();
    }


    private static TrustManager[] buildTrustManagers(Certificate certificate) {
        TrustManager[] trustManagers = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore; without it setCertificateEntry would
            // throw KeyStoreException for an uninitialized store.
            keyStore.load(null, null);
            // The store holds this single entry under alias "ca", so the factory below treats that
            // certificate as its only trust anchor.
            keyStore.setCertificateEntry("ca", certificate);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            trustManagers = trustManagerFactory.getTrustManagers();
            trustManagers = wrapTrustManagers(trustManagers);

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return trustManagers;
    }

    private static TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // Assumes the factory's first trust manager is an X509TrustManager; the default
        // algorithm's factory returns one.
        final X509TrustManager origTrustManager = (X509TrustManager) trustManagers[0];

        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return origTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            }else{
                                origTrustManager.checkClientTrusted(certs, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        if (certs != null && certs.length > 0){
                            // The leaf certificate's dates are checked first, so an expired or
                            // not-yet-valid leaf throws before the chain is checked.
                            certs[0].checkValidity();
                        }
                        // the server chain must lead to the pinned certificate
                        origTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }


    private static SSLContext createSslContext(String cert) {
        SSLContext sslContext = null;
        TrustManager[] tmf = loadTrustManagers(cert);

        if (tmf == null) {
            Log.e("TAG", "tmf create failed!");
            return sslContext;
        }

        // Create an SSLContext that uses our TrustManager
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default.
            sslContext.init(null, tmf, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    static TrustManager[] loadTrustManagers(String cert) {
        TrustManager[] trustManagers = null;

        CertificateFactory cf = null;
        InputStream caInput = null;
        try {
            // Parsing uses the "BC" provider; if it is not installed, NoSuchProviderException
            // makes this method return null.
            cf = CertificateFactory.getInstance("X.509", "BC");

            // The text is turned into bytes with the platform default charset, then parsed as a
            // PEM or DER X.509 certificate.
            caInput = new ByteArrayInputStream(cert.getBytes());

            Certificate ca = cf.generateCertificate(caInput);

            trustManagers = buildTrustManagers(ca);
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return trustManagers;
    }

}
