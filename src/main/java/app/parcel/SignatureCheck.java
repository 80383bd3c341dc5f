/*
 * Base for certificate byte holders compared by content. The constructor requires exactly 25 bytes
 * and stores their array hash, which hashCode returns. equals compares the hashes first and then
 * the full arrays from getCertBytes, which subclasses supply.
 */
package app.parcel;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class SignatureCheck {
    public final int hash;

    public SignatureCheck(byte[] bytes) {
        // Any length other than 25 throws IllegalArgumentException, and a null array fails on
        // bytes.length.
        boolean validLength = bytes.length == 25;
        if (!validLength) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(bytes);
    }

    public static byte[] encodeLatin1(String str) {
        try {
            // ISO-8859-1 maps each char from U+0000 to U+00FF to one byte and replaces any other
            // char with '?'. The charset must exist on every Java platform.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof SignatureCheck)) {
            try {
                // Keeps the RemoteException handler valid for the compiler.
                if (false) {
                    throw (RemoteException) null;
                }
                SignatureCheck remote = (SignatureCheck) obj;
                // Different hashes reject quickly. Equal hashes still require equal byte arrays.
                if (remote.hash != this.hash) {
                    return false;
                }
                byte[] otherBytes = remote.getCertBytes();
                return Arrays.equals(getCertBytes(), otherBytes);
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
        return false;
    }

    public abstract byte[] getCertBytes();

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
