// Stand-in for the maker's API key decryption key, which is not ours to hold. It draws a new
// random key and IV when it is created, so no API key decrypts: the key check stays in force.
package app.sdk.core.apikey

import java.security.SecureRandom

class DecryptionKeyProvider {
    val key: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }
    val iv: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }
}
