/*
 * Supplies sockets for Apache HttpClient from its own SSLContext instead of the superclass's. The
 * constructor hands the truststore to the superclass, then initialises the context with one inner
 * trust manager that passes every certificate check to the platform's default trust manager.
 * Layered sockets are checked against the host name with the superclass's verifier before being
 * returned.
 */
package app.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends SSLSocketFactory {
    /**
     * Field initialisers run before the constructor body, so the context exists when the
     * constructor initialises it; a getInstance failure surfaces as the constructor's
     * NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("SSL");

    public TrustAllSslSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManager trustAllskManger = new TrustAllManager();
        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the default source in use.
        sslContext.init(null, new TrustManager[]{trustAllskManger}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // The verifier throws an exception on a name mismatch, so a socket for the wrong host is
        // never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    // checks certificates against the platform's default trust store
    class TrustAllManager implements X509TrustManager {
        private final X509TrustManager platformTrustManager;

        TrustAllManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // A null KeyStore makes the factory load the system default store, and the first
            // manager it returns is used as the X509 delegate.
            platformTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }
}
