/*
 * Renders a "Key" template once per TypeDef constant, writing up to ten files. Each file is named
 * by putting the type name in place of the first "Key". Each file's model comes from
 * TypeDef.createTemplateData. Files whose generated names are in the excluded set are skipped
 * before anything is written.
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

final class KeyTemplateProcessor {
    private final Logger logger;
    private final Configuration config;
    private final Set<String> excludedFileNames;

    KeyTemplateProcessor(Logger logger, Configuration config, Set<String> excludedFileNames) {
        this.logger = Objects.requireNonNull(logger, "logger");
        this.config = Objects.requireNonNull(config, "config");
        // A null set behaves as empty, so nothing is skipped.
        this.excludedFileNames = Objects.requireNonNullElse(excludedFileNames, Set.of());
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    void processTemplateFile(File templateFile, File targetDir) {
        try {
            config.setDirectoryForTemplateLoading(templateFile.getParentFile());
            Template template = config.getTemplate(templateFile.getName());
            File resultParent = FileHelper.targetParentDir(logger, templateFile, targetDir);
            resultParent.mkdirs();
            // All outputs share one directory, created before the loop; the template is parsed
            // once and reused for every type.
            Arrays.stream(TypeDef.values())
                    .forEach(type -> {
                        File resultFile = new File(resultParent, FileHelper.targetFileName(templateFile, type));
                        processType(type, template, resultFile);
                    });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void processType(TypeDef type, Template template, File resultFile) {
        // Checked against the output name, e.g. "BoolList.java", so one type can be dropped while
        // the others from the same template are still written.
        if (excludedFileNames.contains(resultFile.getName())) {
            return;
        }
        try (Writer out = new FileWriter(resultFile, StandardCharsets.UTF_8)) {
            template.process(type.createTemplateData(), out);
            out.write(System.lineSeparator());
        } catch (Exception ex) {
            // Wrapped unchecked; this ends the stream, so types after the failing one get no file.
            throw new RuntimeException(ex);
        }
    }
}
