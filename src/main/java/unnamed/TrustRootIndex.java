package unnamed;

import java.security.cert.X509Certificate;

/**
 * The trusted root certificates that CertificateChainCleaner ends a chain with.
 */
interface TrustRootIndex {
    /** True if the certificate is itself one of the trusted roots. */
    boolean isTrustAnchor(X509Certificate certificate);

    /** The trusted root that issued and signed the certificate, or null. */
    X509Certificate findTrustRoot(X509Certificate certificate);
}
