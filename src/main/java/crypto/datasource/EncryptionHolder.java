/*
 * Holds shared file and thumbnail encryption companion instances, created when the class loads;
 * EncryptedHttpDataSource takes its ciphers from fileEncryption.
 */
package crypto.datasource;

import com.sylarel.nora.fileencryption.NoraFileEncryption$Companion;
import com.sylarel.nora.fileencryption.NoraThumbnailEncryption$Companion;

public abstract class EncryptionHolder {
  public static final NoraFileEncryption$Companion fileEncryption = new NoraFileEncryption$Companion();
  public static final NoraThumbnailEncryption$Companion thumbnailEncryption = new NoraThumbnailEncryption$Companion();
}
