/*
 * An X509TrustManager that hands every client check, server check and accepted-issuer query to the
 * first trust manager made by the platform's default TrustManagerFactory.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DelegatingTrustManager
  implements X509TrustManager
{
  private X509TrustManager delegate = null;

  public DelegatingTrustManager(KeyStore keyStore)
    throws KeyStoreException, NoSuchAlgorithmException
  {
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // Initialising with a null KeyStore makes the factory load the runtime's default trust store.
    factory.init((KeyStore)null);
    TrustManager[] trustManagers = factory.getTrustManagers();
    // An empty result is reported as NoSuchAlgorithmException; otherwise element 0 is cast to
    // X509TrustManager, which throws ClassCastException if it is of another kind.
    if (trustManagers.length == 0)
      throw new NoSuchAlgorithmException("no trust manager found");
    this.delegate = ((X509TrustManager)trustManagers[0]);
  }

  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    this.delegate.checkClientTrusted(chain, authType);
  }

  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    this.delegate.checkServerTrusted(chain, authType);
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    return this.delegate.getAcceptedIssuers();
  }
}
