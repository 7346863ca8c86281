package app.sdk.core.apikey

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Turns an encoded API key back into its JSON text with the provider's key and IV. */
class ApiKeyDecrypter(private val keyProvider: DecryptionKeyProvider) {
    fun decrypt(encodedKey: String): String {
        val encrypted = Base64.decode(encodedKey, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyProvider.key, "AES"), IvParameterSpec(keyProvider.iv))
        return String(cipher.doFinal(encrypted), Charsets.UTF_8)
    }
}
