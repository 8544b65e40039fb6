/*
 * Renders each template whose name contains "AllTypes_" into a single Java file. The model holds a
 * "types" list built from every TypeDef constant. The output keeps the template's sub-path below
 * "templates" and drops the "AllTypes_" prefix from the name. The FreeMarker Configuration is
 * shared with the other processors, so each call resets its template directory before loading.
 */
package com.selravio.plugin.templating.task;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.gradle.api.logging.Logger;

final class AllTypesTemplateProcessor {
    private final Logger logger;
    private final Configuration config;
    /**
     * Built once per class with model caching and field exposure; templates read TypeWrapper
     * getters as properties.
     */
    private static final DefaultObjectWrapper wrapper;

    static {
        DefaultObjectWrapperBuilder builder = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_21);
        builder.setUseModelCache(true);
        builder.setExposeFields(true);
        wrapper = builder.build();
    }

    AllTypesTemplateProcessor(Logger logger, Configuration config) {
        this.logger = Objects.requireNonNull(logger, "logger");
        this.config = Objects.requireNonNull(config, "config");
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    void processTemplateFile(File templateFile, File targetDir) {
        try {
            // Pointing the loader at the template's own directory lets getTemplate find it by its
            // bare name; the shared config keeps whichever directory was set last.
            config.setDirectoryForTemplateLoading(templateFile.getParentFile());
            Template template = config.getTemplate(templateFile.getName());
            File resultParent = FileHelper.targetParentDir(logger, templateFile, targetDir);
            resultParent.mkdirs();
            File resultFile = new File(resultParent, targetFileName(templateFile));
            process(template, resultFile);
        } catch (Exception ex) {
            // Any failure, such as a missing template or an output file that cannot be opened, is
            // rethrown unchecked so the Gradle task fails.
            throw new RuntimeException(ex);
        }
    }

    private String targetFileName(File templateFile) {
        // Example: "AllTypes_TypeRegistry.ftl" becomes "TypeRegistry.java"; replaceFirst takes a
        // regex, which "AllTypes_" matches literally.
        return templateFile.getName()
                .replaceFirst("AllTypes_", "")
                .replace(".ftl", ".java");
    }

    private void process(Template template, File resultFile) {
        // FileWriter truncates an existing file, so each run rewrites the output; no exclusion
        // list applies here.
        try (Writer out = new FileWriter(resultFile, StandardCharsets.UTF_8)) {
            template.process(createTemplateData(), out);
            out.write(System.lineSeparator());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    TemplateHashModel createTemplateData() {
        SimpleHash hash = new SimpleHash(wrapper);
        try {
            List<TypeWrapper> types = Stream.of(TypeDef.values())
                    .map(TypeWrapper::singleType)
                    .toList();
            hash.put("types", wrapper.wrap(types));
            return hash;
        } catch (TemplateModelException e) {
            throw new RuntimeException(e);
        }
    }
}
