/*
 * Trims a presented X.509 chain to the leading run in which each certificate signed the one before
 * it, then appends a matching trust root if the index returns one. cleanupChain accepts the result
 * only if a trust anchor was met in the kept run or a root was found for its last certificate;
 * otherwise it throws. loadKeyStore separately builds a KeyStore from embedded Base64 certificate
 * data.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

class CertificateChainCleaner {
   private X509Certificate[] chain;
   private TrustRootIndex trustRootIndex;

   CertificateChainCleaner(X509Certificate[] chain, TrustRootIndex trustRootIndex) {
      this.chain = chain;
      this.trustRootIndex = trustRootIndex;
   }

   // true if subject was issued and signed by issuer
   private static boolean signedBy(X509Certificate issuer, X509Certificate subject) {
      // The names must match first; only then is the signature checked with the issuer's public
      // key, and any verification failure returns false.
      if(!issuer.getSubjectX500Principal().equals(subject.getIssuerX500Principal())) {
         return false;
      } else {
         try {
            subject.verify(issuer.getPublicKey());
            return true;
         } catch (GeneralSecurityException e) {
            return false;
         }
      }
   }

   static KeyStore loadKeyStore() {
      try {
         KeyStore keyStore;
         byte[] data;
         try {
            keyStore = KeyStore.getInstance("BKS");
            // Flag 0 is Base64.DEFAULT decoding.
            data = Base64.decode(PinnedCertificates.certificateDataPrimary, 0);
         } catch (KeyStoreException e) {
            // BKS is not available, use the JKS copy instead
            keyStore = KeyStore.getInstance("JKS");
            data = Base64.decode(PinnedCertificates.certificateDataBackup, 0);
         }
         InputStream stream = new ByteArrayInputStream(data);

         try {
            keyStore.load(stream, "hunkyhunkyburninglove".toCharArray());
            return keyStore;
         } finally {
            try {
               // A failure to close is only logged, so a store that loaded is still returned.
               stream.close();
            } catch (IOException e) {
               Log.w("SystemKeyStore", e);
            }
         }
      } catch (KeyStoreException e) {
         // Each checked failure becomes an AssertionError, so callers need no throws clause.
         throw new AssertionError(e);
      } catch (NoSuchAlgorithmException e) {
         throw new AssertionError(e);
      } catch (CertificateException e) {
         throw new AssertionError(e);
      } catch (Resources.NotFoundException e) {
         throw new AssertionError(e);
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }

   public final X509Certificate[] cleanupChain() throws CertificateException {
      LinkedList cleanedChain = new LinkedList();
      // The chain must hold at least one certificate; chain[0] is kept unconditionally and may
      // itself be an anchor.
      boolean foundTrustAnchor = this.trustRootIndex.isTrustAnchor(this.chain[0]);
      cleanedChain.add(this.chain[0]);
      int index;

      for(index = 1; index < this.chain.length; ++index) {
         // stop at the first certificate that did not sign its predecessor
         if(!signedBy(this.chain[index], this.chain[index - 1])) {
            break;
         }

         // An anchor counts only once it has signed the certificate before it.
         if(this.trustRootIndex.isTrustAnchor(this.chain[index])) {
            foundTrustAnchor = true;
         }

         cleanedChain.add(this.chain[index]);
      }

      // After the loop, index is one past the last kept certificate. Example: for leaf,
      // intermediate, unrelated, index stops at 2, so the root is looked up for the intermediate.
      X509Certificate trustRoot = this.trustRootIndex.findTrustRoot(this.chain[index - 1]);
      if(trustRoot != null) {
         cleanedChain.add(trustRoot);
         foundTrustAnchor = true;
      }

      // Fails if no anchor was met in the kept certificates and no root matched the last kept
      // one.
      if(!foundTrustAnchor) {
         throw new CertificateException("Didn\'t find a trust anchor in chain cleanup!");
      }

      return (X509Certificate[])cleanedChain.toArray(new X509Certificate[cleanedChain.size()]);
   }
}
