/*
 * Stores a single credential set as one Base64 preference: a 12-byte IV followed by the AES-GCM
 * ciphertext and tag of a three-field JSON object. Both read and save fetch the AES key from the
 * Android key store, creating it on first use, so the key material itself never enters the
 * preferences.
 */
package com.zalsavan.editor.engine

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

/**
 * Keeps the cloud speech credentials in shared preferences, sealed with AES-GCM under a key that
 * stays in the Android key store; the plain values are never written.
 */
class DoubaoCredentialStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("doubao_credentials", Context.MODE_PRIVATE)

    /** The saved credentials; null when none are saved or they cannot be unsealed. */
    fun read(): DoubaoCredentials? {
        val sealed = preferences.getString(KEY_SEALED, null) ?: return null
        return runCatching {
            val bytes = Base64.decode(sealed, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // Bytes 0 to 11 are the IV and the tag is 128 bits; a wrong key or altered bytes make
            // doFinal throw, which becomes null.
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, bytes, 0, IV_BYTES))
            val json = JSONObject(String(cipher.doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES), Charsets.UTF_8))
            DoubaoCredentials(json.getString("apiKey"), json.getString("appId"), json.getString("accessToken"))
        }.onFailure { AppLog.w(TAG, "Saved credentials could not be read", it) }.getOrNull()
    }

    /** Seals and stores [credentials]; throws when the key store or the write fails. */
    fun save(credentials: DoubaoCredentials) {
        val plain = JSONObject()
            .put("apiKey", credentials.apiKey)
            .put("appId", credentials.appId)
            .put("accessToken", credentials.accessToken)
            .toString()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is supplied; the key store generates a fresh one for each encryption, read back
        // through cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, key())
        // IV first, then ciphertext with its tag, matching the offsets read() uses.
        val sealed = cipher.iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        // commit() writes synchronously and returns false on failure, which check turns into an
        // IllegalStateException.
        check(preferences.edit().putString(KEY_SEALED, Base64.encodeToString(sealed, Base64.NO_WRAP)).commit()) {
            "Credentials could not be written"
        }
    }

    private fun key(): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        // Runs when the alias holds no key; data sealed under an earlier key then fails to open,
        // and read returns null.
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).apply {
            init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
        }.generateKey()
    }

    private companion object {
        const val TAG = "DoubaoCredentialStore"
        const val KEY_STORE = "AndroidKeyStore"
        const val KEY_ALIAS = "doubao_credentials"
        const val KEY_SEALED = "sealed"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_BYTES = 12
    }
}
