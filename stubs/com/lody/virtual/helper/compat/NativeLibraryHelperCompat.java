// Stand-in for the VirtualApp engine's NativeLibraryHelperCompat (com.lody.virtual, not served): the ABIs
// an APK ships native libraries for, read from its lib/<abi>/ entries.
package com.lody.virtual.helper.compat;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraryHelperCompat {

    public static Set<String> getPackageAbiList(String apkPath) {
        Set<String> abis = new HashSet<>();
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length == 3 && parts[0].equals("lib")) {
                    abis.add(parts[1]);
                }
            }
        } catch (IOException e) {
            // not a readable zip: no ABIs
        }
        return abis;
    }

    public static boolean contain64bitAbi(Set<String> abis) {
        for (String abi : abis) {
            if (abi.contains("64")) {
                return true;
            }
        }
        return false;
    }
}
