/*
 * Renders a "KeyValue" template for each pair of key and value type. The key comes from every
 * TypeDef except Bool and the value from all of them. With ten constants that is nine times ten,
 * ninety files per template, minus any whose generated names are excluded. Each file's model comes
 * from TypeDef.createKeyValueTemplateData and its name from FileHelper's two-type overload.
 */
package com.selravio.plugin.templating.task;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import org.gradle.api.logging.Logger;

final class KeyValueTemplateProcessor {
    private final Logger logger;
    private final Configuration config;
    private final Set<String> excludedFileNames;

    KeyValueTemplateProcessor(Logger logger, Configuration config, Set<String> excludedFileNames) {
        this.logger = Objects.requireNonNull(logger, "logger");
        this.config = Objects.requireNonNull(config, "config");
        this.excludedFileNames = Objects.requireNonNullElse(excludedFileNames, Set.of());
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    void processTemplateFile(File templateFile, File targetDir) {
        try {
            config.setDirectoryForTemplateLoading(templateFile.getParentFile());
            Template template = config.getTemplate(templateFile.getName());
            File resultParent = FileHelper.targetParentDir(logger, templateFile, targetDir);
            resultParent.mkdirs();
            // Bool is never a key type, so KeyValueMap.ftl yields IntBoolMap.java but no
            // BoolIntMap.java.
            Arrays.stream(TypeDef.values())
                    .filter(type -> !type.equals(TypeDef.Bool))
                    .forEach(keyType -> processTemplateKeys(keyType, template, resultParent, templateFile));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void processTemplateKeys(TypeDef keyType, Template template, File resultParent, File templateFile) {
        Arrays.stream(TypeDef.values())
                .forEach(valueType -> {
                    File resultFile = new File(resultParent, FileHelper.targetFileName(templateFile, keyType, valueType));
                    processType(keyType, valueType, template, resultFile);
                });
    }

    private void processType(TypeDef keyType, TypeDef valueType, Template template, File resultFile) {
        // Skipping works per pair, so one combination can be dropped while the rest of the
        // template's outputs are written.
        if (excludedFileNames.contains(resultFile.getName())) {
            return;
        }
        try (Writer out = new FileWriter(resultFile, StandardCharsets.UTF_8)) {
            // The key's wrapper uses parameter name K and the value's uses V, so a generic key and
            // value render as K and V.
            template.process(TypeDef.createKeyValueTemplateData(keyType, valueType), out);
            out.write(System.lineSeparator());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
