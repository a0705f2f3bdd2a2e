// Build step: rewrites the support-library references of the AARs in args[0] to AndroidX, into args[1].
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Expects args[0] as an input directory and args[1] as the output directory, which is created if
 * absent.
 */
public class Jetify {
    public static void main(String[] args) {
        File out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        // listFiles gives null when args[0] is not a readable directory, and the loop then throws.
        for (File in : new File(args[0]).listFiles()) {
            File target = new File(out, in.getName());
            // A missing output reports lastModified 0, so it gets queued, while outputs newer than
            // their input are skipped.
            if (target.lastModified() < in.lastModified()) files.add(new FileMapping(in, target));
        }
        if (files.isEmpty()) return;
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(files, true, false);
    }
}
