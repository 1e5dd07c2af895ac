// Single-file Java program (run as `java -cp <jetifier-processor and its deps> Jetify.java IN_DIR OUT_DIR`).
// The libraries still on the old support library (deps.md Notes 3) are copied by Maven to IN_DIR; this
// rewrites each *.aar/*.jar there with the Jetifier's default android.support -> androidx map into OUT_DIR
// (same file name), where build-tools/android-resources.sh unzips them like any other AAR.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // listFiles returns null when the first argument does not name a directory or cannot be
        // read. Only names ending in .aar or .jar (case sensitive) are kept, so other files are
        // ignored.
        File[] inputs = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar") || name.endsWith(".jar"));
        Set<FileMapping> mappings = new HashSet<>();
        // A missing input directory becomes an empty array, which gives zero mappings. Each output
        // keeps its input's name under the second argument.
        for (File in : inputs == null ? new File[0] : inputs) mappings.add(new FileMapping(in, new File(args[1], in.getName())));
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(mappings, true, false);
        // The count is of the input files found, taken from the mappings rather than from the
        // result of transform2.
        System.out.println("jetifier: " + mappings.size() + " libraries -> " + args[1]);
    }
}
