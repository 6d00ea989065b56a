// Stand-in for the maker's TEA library (outside code, not in the tree): the same 16-round TEA with
// random padding as the tree's com.tencent.msdk.crypto.XteaCipher, which does the work; the key is
// cut or zero-padded to 16 bytes. decrypt answers null for text that does not decrypt.
package oicq.wns_sdk.tools;

import com.tencent.msdk.crypto.XteaCipher;
import java.util.Arrays;

public class cryptor {
    public static byte[] encrypt(byte[] in, int off, int len, byte[] key) {
        return new XteaCipher(Arrays.copyOf(key, 16)).encrypt(Arrays.copyOfRange(in, off, off + len));
    }

    public static byte[] decrypt(byte[] in, int off, int len, byte[] key) {
        return new XteaCipher(Arrays.copyOf(key, 16)).decrypt(Arrays.copyOfRange(in, off, off + len));
    }
}
