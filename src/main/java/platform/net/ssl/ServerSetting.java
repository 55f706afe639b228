package platform.net.ssl;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The one setting that points the app at a server of this machine: the system properties
 * "mobiltax.server" (base URL, e.g. https://127.0.0.1:40123) and "mobiltax.server.cert" (that
 * server's certificate, PEM), which becomes the pinned certificate. Unset, every URL and
 * certificate stays as the code names it.
 */
public class ServerSetting {
    public static final String URL = "mobiltax.server";
    public static final String CERT = "mobiltax.server.cert";

    /** The URL with its scheme, host and port replaced by the setting's base URL. */
    public static String url(String url) {
        String base = System.getProperty(URL);
        if (base == null || url == null || !url.matches("(?i)https?://.*")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /** The setting's certificate, else the one given. */
    public static String cert(String cert) {
        String own = System.getProperty(CERT);
        return own == null ? cert : own;
    }

    /** Gives the SDK's OkHttp client the same URLs and pinned certificate as the Volley queue. */
    public static OkHttpClient.Builder client(OkHttpClient.Builder builder) {
        String own = System.getProperty(CERT);
        if (own != null) {
            builder.sslSocketFactory(SslHelper.createSocketFactory(own), (X509TrustManager) SslHelper.loadTrustManagers(own)[0]);
        }
        if (System.getProperty(URL) != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(url(chain.request().url().toString())).build()));
        }
        return builder;
    }
}
