/*
 * Certificate holder that hashes only the first 25 bytes, while equals compares the whole array
 * returned by getCertBytes.
 */
package app.parcel;

import java.util.Arrays;

public class PackedCertificate extends SignatureCheck {
    public final byte[] certBytes;

    public PackedCertificate(byte[] bytes) {
        // copyOfRange always yields 25 bytes, zero-padded when the input is shorter.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.certBytes = bytes;
    }

    @Override // app.parcel.SignatureCheck
    public final byte[] getCertBytes() {
        return this.certBytes;
    }
}
