/*
 * Maps a template file to its output location. The output directory mirrors the template's path
 * below its "templates" folder. The file name swaps "Key" and "Value" for type names and ".ftl"
 * for ".java".
 */
package com.selravio.plugin.templating.task;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.gradle.api.logging.Logger;

final class FileHelper {
    private FileHelper() {
        // empty
    }

    /**
     * Keeps every path element after the first one named "templates". Example: template
     * src/main/templates/com/x/KeyList.ftl with outputDir src/main/generated gives
     * src/main/generated/com/x. A template directly in templates, or under a path with no such
     * element, goes straight into outputDir.
     */
    static File targetParentDir(Logger logger, File templateFile, File outputDir) {
        LinkedList<String> subDir = new LinkedList<>();
        AtomicBoolean collect = new AtomicBoolean(false);
        templateFile.getParentFile()
                .toPath()
                .iterator()
                .forEachRemaining(path -> {
                    if (collect.get()) {
                        subDir.add(path.toString());
                    } else if (path.toString().equals("templates")) {
                        collect.set(true);
                    }
                });
        logger.debug("SubDir path collected from {}: {}", templateFile.getParentFile(), subDir);
        if (subDir.isEmpty()) {
            return outputDir;
        }
        File result = new File(outputDir,
                Path.of(subDir.removeFirst(), subDir.toArray(new String[0])).toFile().getPath());
        logger.debug("Writing files generated from {} into {}", templateFile, result);
        return result;
    }

    /**
     * Example: "KeyList.ftl" with Byte becomes "ByteList.java"; only the first "Key" is replaced.
     */
    static String targetFileName(File templateFile, TypeDef type) {
        return templateFile.getName()
                .replaceFirst("Key", type.getTypeName())
                .replace(".ftl", ".java");
    }

    static String targetFileName(File templateFile, TypeDef keyType, TypeDef valueType) {
        // Example: "KeyValueMap.ftl" with Int and Long becomes "IntValueMap.ftl", then
        // "IntLongMap.java".
        return templateFile.getName()
                .replaceFirst("Key", keyType.getTypeName())
                .replaceFirst("Value", valueType.getTypeName())
                .replace(".ftl", ".java");
    }
}
