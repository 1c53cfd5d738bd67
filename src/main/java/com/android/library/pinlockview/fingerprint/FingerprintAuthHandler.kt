/*
 * Runs one fingerprint authentication through the platform FingerprintManager, showing progress on
 * a weakly held ImageView and reporting results through FingerprintListener. startListening checks
 * for hardware and enrolled fingers, builds an AES/CBC/PKCS7 cipher from an Android Keystore key
 * that needs user authentication, and passes it as the CryptoObject. The platform then calls back
 * into the overridden methods. stopListening sets the cancelled flag before cancelling, so the
 * error callback that follows skips the retry. Icon changes and delayed listener calls go through
 * the icon view, so none of them happen once that view has been collected.
 */
package com.android.library.pinlockview.fingerprint

import android.annotation.TargetApi
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.widget.ImageView

import com.android.library.pinlockview.R

import splitties.init.appCtx
import splitties.toast.toast

import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.ProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

@TargetApi(Build.VERSION_CODES.M)
class FingerprintAuthHandler(
        private val fingerprintManager: FingerprintManager,
        private val iconRef: WeakReference<ImageView>,
        private val listener: FingerprintListener?) : FingerprintManager.AuthenticationCallback() {

    /**
     * Set only by initCipher; startListening reads cipher only after initCipher has returned true.
     */
    private lateinit var keyStore: KeyStore
    private lateinit var cipher: Cipher
    private var cancellationSignal: CancellationSignal? = null
    /**
     * Tells onAuthenticationError whether the error came from stopListening; startListening clears
     * it.
     */
    private var cancelled: Boolean = false
    /**
     * Delays in milliseconds, passed to View.postDelayed.
     */
    private val errorDelay = 1600L
    private val successDelay = 400L
    private val keyAlias = "secret key"


    /**
     * Generates a key under keyAlias that can be used only after the user authenticates. A missing
     * algorithm or provider is rethrown as RuntimeException. Parameter and state errors are only
     * printed, so initCipher then works with whatever key the store holds under the alias.
     */
    private fun createKey() {
        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: NoSuchProviderException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun getIconView() = iconRef.get()

    /**
     * Generates a key on every call, then loads the store and initialises the cipher for
     * encryption with that key. The listed checked failures return false, so startListening starts
     * nothing. Anything else, including the RuntimeException from createKey, propagates.
     */
    private fun initCipher(): Boolean {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            createKey()

            keyStore.load(null)
            val key = keyStore.getKey(keyAlias, null) as? SecretKey
            cipher = Cipher.getInstance(
                    "${KeyProperties.KEY_ALGORITHM_AES}/" +
                            "${KeyProperties.BLOCK_MODE_CBC}/" +
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return true
        } catch (e: Throwable) {
            when (e) {
                is CertificateException,
                is NoSuchAlgorithmException,
                is IOException,
                is ProviderException,
                is KeyStoreException,
                is UnrecoverableKeyException,
                is NoSuchPaddingException,
                is InvalidKeyException -> {
                    return false
                }
                else -> throw e
            }
        }
    }

    fun isAvailable(): Boolean {
        return fingerprintManager.run {
            isHardwareDetected && hasEnrolledFingerprints()
        }
    }

    fun startListening() {
        if (!isAvailable()) {
            return
        }
        if (initCipher()) {
            // startListening skips everything when the device is unavailable or the cipher fails,
            // leaving the icon unchanged.
            val cryptoObject = FingerprintManager.CryptoObject(cipher)
            cancellationSignal = CancellationSignal().apply {
                // Reset before authenticate, so an earlier stopListening cannot suppress retries
                // for this session.
                cancelled = false
                fingerprintManager.authenticate(cryptoObject, this, 0, this@FingerprintAuthHandler, null)
            }
            getIconView()?.setImageResource(R.drawable.ic_fp_40px)
        }
    }

    fun stopListening() {
        // A second call does nothing, because the signal is nulled after the first.
        cancellationSignal?.apply {
            cancelled = true
            cancel()
            cancellationSignal = null
        }
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        // Every error is toasted, but only one that stopListening did not cause schedules onRetry,
        // after 1600 ms.
        appCtx.toast(errString)

        if (!cancelled) {
            getIconView()?.postDelayed({
                listener?.onRetry()
            }, errorDelay)
        }
    }

    /**
     * Kept as a field so onAuthenticationSucceeded can remove this same pending Runnable.
     */
    private val resetAction = Runnable {
        getIconView()?.setImageResource(R.drawable.ic_fp_40px)
    }

    /**
     * Shows the failed icon, restores the default icon after 1600 ms, and notifies the listener at
     * once.
     */
    override fun onAuthenticationFailed() {
        getIconView()?.setImageResource(R.drawable.ic_authentication_failed)
        getIconView()?.postDelayed(resetAction, errorDelay)
        listener?.onFailure()
    }

    override fun onAuthenticationHelp(helpMsgId: Int, help: CharSequence) {
        appCtx.toast(help)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        // Cancels a pending reset from an earlier failure so it cannot overwrite the success icon;
        // onSuccess follows 400 ms later.
        getIconView()?.removeCallbacks(resetAction)
        getIconView()?.setImageResource(R.drawable.ic_authentication_success)
        getIconView()?.postDelayed({
            listener?.onSuccess()
        }, successDelay)
    }

    interface FingerprintListener {
        fun onRetry()

        fun onSuccess()

        fun onFailure()
    }
}
