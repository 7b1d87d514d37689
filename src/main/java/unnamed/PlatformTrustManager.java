/*
 * An X509TrustManager that builds a fresh platform trust manager on every client or server check
 * and lets it judge the chain. getAcceptedIssuers answers null instead of asking that manager.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check goes to the platform default X509 trust manager.
 */
public final class PlatformTrustManager implements X509TrustManager
{
  // Platform default trust manager used to verify certificate chains
  private static X509TrustManager platformTrustManager() throws CertificateException
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the runtime's default trust store.
      factory.init((KeyStore)null);
      // The first X509TrustManager in the factory's list is used; trust managers of other kinds
      // are passed over.
      for (TrustManager trustManager : factory.getTrustManagers())
      {
        if (trustManager instanceof X509TrustManager)
          return (X509TrustManager)trustManager;
      }
    }
    catch (GeneralSecurityException e)
    {
      // Factory failures are rethrown as CertificateException, so the check fails rather than
      // passing when no trust manager can be built.
      throw new CertificateException(e);
    }
    throw new CertificateException("no trust manager found");
  }

  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    platformTrustManager().checkClientTrusted(chain, authType);
  }

  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    platformTrustManager().checkServerTrusted(chain, authType);
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }
}
