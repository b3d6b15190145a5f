// Build step run by exec-maven-plugin (generate-sources): stands in for the Android Gradle plugin.
// Unpacks each AAR (classes onto the class path), runs Debian's aapt over the app's and the AARs'
// resources (R classes and target/resources.ap_) and writes Robolectric's test_config.properties.
// Usage: java tools/AndroidBuild.java <basedir> <target> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    static Path target;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        List<String> main = readList(target.resolve("aar-main.txt"));
        List<String> all = readList(target.resolve("aar-all.txt"));
        List<String> resDirs = new ArrayList<>();
        // These two packages always get R classes from aapt, even when no main AAR with resources
        // names them; the LinkedHashSet keeps insertion order and drops a package that an AAR
        // manifest repeats.
        Set<String> packages = new LinkedHashSet<>(List.of("com.dravotor.lib_ads", "com.hy.multiapp.libnetwork"));
        List<String> ordered = new ArrayList<>(main);
        // Main AARs come first in their own order, then each AAR found only on the full list, each
        // once.
        for (String a : all) if (!ordered.contains(a)) ordered.add(a);
        for (String aar : ordered) {
            Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
            // Classes of AARs on the main list go onto the main class path; AARs only on the full
            // list go to test-classes.
            Path out = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            // The .done marker is created last, so a rerun skips both the unpack and the in-place
            // resource rewrite, while a run that failed midway unpacks again.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(Files.newInputStream(Paths.get(aar)), dir, null);
                // Nothing under META-INF/ of any jar is copied.
                for (Path jar : jars(dir)) unzip(Files.newInputStream(jar), out, "META-INF/");
                fixValues(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // AARs only on the full list stop here, so their resources never reach aapt.
            if (!main.contains(aar)) continue;
            Path res = dir.resolve("res");
            // A missing or empty res folder is not passed to aapt, and then that AAR's package
            // gets no R class.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res.toString());
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                // The first package attribute names the package aapt also writes R for; e.g.
                // package="com.example.lib" adds com.example.lib to --extra-packages.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites old output and -m makes package folders under -J. Of several -S folders,
        // the first match wins, so the app's src/main/res takes precedence over AAR resources.
        // --auto-add-overlay lets later folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        // Assets are packed only when src/main/assets exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // --extra-packages takes a colon-separated list, e.g. "a.b:c.d", and aapt writes the same
        // R class under each of them.
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero aapt exit fails this build step; inheritIO sends aapt's output to this
        // process's console.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric reads this file from the test class path: the merged manifest, the resource
        // package just built, and the package whose R class it uses.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=com.hy.multiapp.master\n");
    }

    static List<String> readList(Path file) throws IOException {
        // A missing or blank file gives an empty list.
        String s = Files.exists(file) ? Files.readString(file).trim() : "";
        // Entries are split on the platform path separator, e.g. "a.aar:b.aar" on Unix gives two
        // paths; the returned list can be changed.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> list = new ArrayList<>();
        // classes.jar comes first, then each .jar directly in libs/, not in its subfolders, in the
        // order the file system lists them.
        if (Files.exists(dir.resolve("classes.jar"))) list.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(list::add); }
        return list;
    }

    static void unzip(InputStream in, Path dir, String skip) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries are skipped because parent folders are made per file, and
                // entries starting with skip are dropped.
                if (e.isDirectory() || (skip != null && e.getName().startsWith(skip))) continue;
                Path f = dir.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                // Existing files are replaced, so a later jar's class overwrites an earlier one at
                // the same path.
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt1 does not know some aapt2-only forms found in AARs: <id/> and formats of android: attrs in values,
    // and layouts that name an id with @id/ before it is declared
    static void fixValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var s = Files.walk(res)) {
            // Only .xml files whose direct parent folder starts with layout are rewritten, such as
            // layout and layout-land.
            for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("layout")
                    && p.toString().endsWith(".xml"))::iterator) {
                String x = Files.readString(f);
                // Each "@id/ becomes "@+id/, so a reference also declares the id; a file is
                // rewritten only when it holds such a reference.
                if (x.contains("\"@id/")) Files.writeString(f, x.replace("\"@id/", "\"@+id/"));
            }
        }
        try (var s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml"))::iterator) {
                String x = Files.readString(f);
                // e.g. <id name="x"/> becomes <item type="id" name="x"/>, and an android: attr
                // drops its format whether format comes before or after the name; a file is
                // written only if something changed.
                String y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                if (!x.equals(y)) Files.writeString(f, y);
            }
        }
    }
}
