/*
 * Holds one fixed four-byte array per API level as public constants. The private constructor keeps
 * the class from being instantiated.
 */
package app.download;

/**
 * The version tag of the profile format that each API level reads: three ASCII digits and a NUL.
 */
public final class ChecksumTable {
    public static final byte[] API_24 = {'0', '0', '1', 0};
    public static final byte[] API_26 = {'0', '0', '5', 0};
    public static final byte[] API_27 = {'0', '0', '9', 0};
    public static final byte[] API_28 = {'0', '1', '0', 0};
    public static final byte[] API_31 = {'0', '1', '5', 0};

    private ChecksumTable() {
    }
}
