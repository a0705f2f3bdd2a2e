/*
 * Provides RSA with PKCS#1 v1.5 padding: key pair generation, loading Base64 keys, and encrypting
 * or decrypting strings whose bytes can exceed one RSA block. encrypt splits the UTF-8 bytes of
 * the text into chunks and encrypts each with its own doFinal call, then joins the blocks and
 * returns them as Base64. decrypt Base64-decodes, splits by the key's modulus length and joins the
 * plaintext. getPublicKey expects Base64 X.509 key data and getPrivateKey Base64 PKCS#8. A Cipher
 * is created per call, so no state is shared between calls.
 */
package com.android.jcycgj.util

import android.util.Base64

import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.RSAKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

/**
 * <pre>
 *     desc   : RSA加密/解密
 * <pre/>
 */
object RsaUtils {

    /**
     * This is Base64 X.509 key text; turn it into a PublicKey with getPublicKey before passing it
     * to encrypt.
     */
    const val RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0iHGI0gBh2T0qW5pJqw0iiappBU9d5McwD4n3JfdhBYYoMlOQdLjOAyncTzi9SCS6npK0YBr5Dnb0fQ/11ADj4UTd0zpfvEria3fDSuG2Kb1LrfhS9sqiTjrMzQ9lUZ58K6QzPz3/frw1uh3CFP2z2TWj+TAMVqszWPoO13C9JnYqfGVd9anP6HU8Adff5VlzkBg1QwVAdiJ5DSJfL4DBQkFnl4SobwYRmaYWP38YzK+LynphFnBD6D063VlVaAV3U/M0yRDI6DUgK1Vc2+9VUnqnTR3QmxrmaUWO6mPILYE8eJSalxr1YiAPIwXr6k7OqbyqyAx1VGR0+6A4CclQwIDAQAB"

    private const val KEY_SIZE = 1024
    private const val ALGORITHM = "RSA"
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    /**
     * Largest plaintext chunk fed to one doFinal call in encrypt.
     */
    private const val MAX_ENCRYPT_BLOCK = 117


    fun generateKeyPair(): KeyPair {
        val keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM)
        // Each call returns a freshly generated pair of KEY_SIZE bits.
        keyPairGenerator.initialize(KEY_SIZE)
        return keyPairGenerator.genKeyPair()
    }

    fun encrypt(data: String, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val dataBytes = data.toByteArray()
        val outputStream = ByteArrayOutputStream()
        var offset = 0
        while (offset < dataBytes.size) {
            // The last chunk takes only what remains: 300 bytes are encrypted as 117, 117 and 66.
            val length =
                MAX_ENCRYPT_BLOCK.coerceAtMost(dataBytes.size - offset)
            val encryptedBlock = cipher.doFinal(dataBytes, offset, length)
            outputStream.write(encryptedBlock)
            offset += MAX_ENCRYPT_BLOCK
        }
        // Base64.DEFAULT inserts line breaks into long output, and the Base64.DEFAULT decoding in
        // decrypt accepts them.
        val hexData = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        return hexData
    }

    fun decrypt(data: String, privateKey: PrivateKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // Decrypts block by block; each encrypted block is as long as the key modulus in bytes.
        val encryptedBytes = Base64.decode(data, Base64.DEFAULT)
        // The cast requires an RSA private key; a 2048-bit modulus gives (2048 + 7) / 8 = 256-byte
        // blocks.
        val blockSize = ((privateKey as RSAKey).modulus.bitLength() + 7) / 8
        val outputStream = ByteArrayOutputStream()
        var offset = 0
        while (offset < encryptedBytes.size) {
            val length = blockSize.coerceAtMost(encryptedBytes.size - offset)
            outputStream.write(cipher.doFinal(encryptedBytes, offset, length))
            offset += blockSize
        }
        val hexData = outputStream.toByteArray()
        // Joined plaintext bytes are read back as UTF-8, matching toByteArray in encrypt.
        return String(hexData)
    }

    fun getPublicKey(base64PublicKey: String): PublicKey {
        val publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        return KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec)
    }

    fun getPrivateKey(base64PrivateKey: String): PrivateKey {
        val privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT)
        val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec)
    }

}
