/*
 * PackedCertificate that also records a separate length passed by the caller.
 */
package app.parcel;

public final class SizedByteArray extends PackedCertificate {
    public final int length;

    public SizedByteArray(byte[] bytes, int length) {
        super(bytes);
        this.length = length;
    }
}
