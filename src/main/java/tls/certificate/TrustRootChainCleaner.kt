package tls.certificate

import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import java.util.ArrayList

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.jvm.internal.k_2

class TrustRootChainCleaner(
    val trustRootIndex: TrustRootIndex
) : k_2(20) {

    /**
     * Rebuilds the chain starting from the leaf, following issuer links until a self-signed trust
     * anchor verifies, or returns the chain so far once any trusted cert was found.
     */
    override fun j(
        hostname: String,
        chain: MutableList<Certificate>
    ): MutableList<Certificate> {
        val queue = ArrayDeque<Certificate>(chain)
        val result = ArrayList<Certificate>()
        // The first certificate is always kept as the leaf; the rest are candidate signers.
        result.add(queue.removeFirst())

        var foundTrustedCertificate = false

        // At most 9 issuer hops are followed; a longer chain throws below.
        followIssuerChain@ for (c in 0 until MAX_SIGNERS) {
            val toVerify = result[result.size - 1] as X509Certificate

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to
            // the end of the chain unless it's already present. (That would happen if the first
            // certificate in the chain is itself a self-signed and trusted CA certificate.)
            val trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify)
            if (trustedCert != null) {
                // Avoids listing a self-signed trusted leaf twice.
                if (result.size > 1 || toVerify != trustedCert) {
                    result.add(trustedCert)
                }

                // Only a self-signed anchor whose signature verifies against its own key ends the
                // walk; otherwise the loop continues looking for its issuer.
                if (trustedCert.issuerDN == trustedCert.subjectDN) {
                    try {
                        trustedCert.verify(trustedCert.publicKey)
                        return result
                    } catch (e: GeneralSecurityException) {
                    }
                }

                // The trust anchor doesn't sign for itself! Continue building the chain.
                foundTrustedCertificate = true
                continue
            }

            // Search for a certificate in the chain that signed this one. This is effectively a singly
            // linked list traversal where order matters.
            val i = queue.iterator()
            while (i.hasNext()) {
                val signingCert = i.next() as X509Certificate
                if (toVerify.issuerDN == signingCert.subjectDN) {
                    try {
                        toVerify.verify(signingCert.publicKey)
                    } catch (e: GeneralSecurityException) {
                        // A name match with a bad signature is skipped so another cert with the
                        // same subject can still be tried.
                        continue
                    }

                    // Removing the used signer prevents the same cert being appended twice.
                    i.remove()
                    result.add(signingCert)
                    continue@followIssuerChain
                }
            }

            // Running out of signers is acceptable only after a trusted cert has been placed in
            // the chain.
            if (foundTrustedCertificate) {
                return result
            }

            throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $toVerify")
        }

        throw SSLPeerUnverifiedException("Certificate chain too long: $result")
    }

    override fun equals(other: Any?): Boolean {
        return other === this || (other is TrustRootChainCleaner
                && other.trustRootIndex == this.trustRootIndex)
    }

    override fun hashCode(): Int {
        return trustRootIndex.hashCode()
    }

    companion object {
        private const val MAX_SIGNERS = 9
    }
}
