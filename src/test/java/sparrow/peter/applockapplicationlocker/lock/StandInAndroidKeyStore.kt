/*
 * Lets code that asks for the AndroidKeyStore provider run on the JVM host under Robolectric.
 * enrolledFinger installs the provider and makes the shadow fingerprint manager report hardware
 * and one enrolled finger. Generation and lookup share one map in the companion. Generator records
 * the alias from a KeyGenParameterSpec and files an ordinary AES key under it. Store reads the
 * same map, so a key made through KeyGenerator is found through KeyStore. The map lives as long as
 * the process, so keys carry over between tests unless deleted.
 */
package sparrow.peter.applockapplicationlocker.lock

import android.hardware.fingerprint.FingerprintManager
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import sparrow.peter.applockapplicationlocker.app

/** A device with one enrolled finger and the key store the fingerprint handler needs. */
fun enrolledFinger(): ShadowFingerprintManager {
    // addProvider appends at the lowest priority and does nothing if a provider of this name is
    // already installed, so repeated calls add it only once.
    java.security.Security.addProvider(StandInAndroidKeyStore())
    return Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
        setIsHardwareDetected(true)
        setDefaultFingerprints(1)
    }
}

/**
 * Test-only stand-in for the device's "AndroidKeyStore" provider, which the JVM host lacks: its AES
 * KeyGenerator takes a KeyGenParameterSpec and keeps the key under the spec's alias, and its
 * KeyStore hands that key back. Install with Security.addProvider, remove by [NAME] after.
 */
class StandInAndroidKeyStore : Provider(NAME, "1.0", "test stand-in for the Android key store") {
    init {
        // The framework creates these classes by reflection from their names. They are nested, not
        // inner, so they have the public no-argument constructors it needs.
        put("KeyStore.$NAME", Store::class.java.name)
        // Only AES key generation is offered, and callers get it by naming this provider.
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only this overload records an alias, and the other init overloads leave it as it
            // was. Any spec that is not a KeyGenParameterSpec throws ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * This provider was added last, so getInstance with no provider named is answered by a
         * higher-priority one and does not come back here.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").generateKey().also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        /**
         * An unknown alias gives null, and the password is ignored.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Keys enter the map only through Generator, and importing entries is rejected.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        /**
         * The map lives in the companion because the framework creates new Generator and Store
         * instances for each getInstance call, and all of them must share it.
         */
        private val keys = HashMap<String, SecretKey>()
    }
}
