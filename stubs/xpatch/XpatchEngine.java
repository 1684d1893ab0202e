// Stand-in for the APK patching engine (no registry serves one): writes the output APK as a copy
// of the source, without changing it.
package xpatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class XpatchEngine {

    /** Returns false, writing nothing, when the source APK cannot be read. */
    public static boolean patch(String sourceApkPath, String outputApkPath) {
        File source = new File(sourceApkPath);
        if (!source.isFile() || !source.canRead()) {
            return false;
        }
        try {
            File output = new File(outputApkPath);
            output.getParentFile().mkdirs();
            Files.copy(source.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
