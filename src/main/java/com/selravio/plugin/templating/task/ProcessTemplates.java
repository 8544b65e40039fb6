/*
 * Gradle task that renders every template in its input files into the output directory. It builds
 * one FreeMarker configuration and hands it to the three processors. Each file goes to one
 * processor by its name: "KeyValue" to the key-value processor, else "Key" to the per-type
 * processor, else "AllTypes_" to the all-types processor. Files whose names match none of these
 * produce no output and are not printed.
 */
package com.selravio.plugin.templating.task;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import freemarker.template.Configuration;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.ConfigurableFileCollection;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.file.FileCollection;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputFiles;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.TaskAction;

/**
 * Gradle implements the abstract property getters when it instantiates the task.
 */
public abstract class ProcessTemplates extends DefaultTask {
    @InputFiles
    public abstract ConfigurableFileCollection getTemplateFiles();

    public void templateFiles(FileCollection sourceFiles) {
        // Adds to the collection rather than replacing it.
        this.getTemplateFiles().from(sourceFiles);
    }

    @OutputDirectory
    public abstract DirectoryProperty getOutputDirectory();

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public void outputDirectory(File dir) {
        // Created now, as the scope's directory is, where the property resolves a relative File.
        // The mkdirs result is ignored.
        this.getOutputDirectory().set(dir);
        this.getOutputDirectory().get().getAsFile().mkdirs();
    }

    @Input
    public abstract ListProperty<String> getExcludedFiles();

    public void excludedFiles(List<String> excludedFiles) {
        this.getExcludedFiles().set(excludedFiles);
    }

    @TaskAction
    public void run() {
        // The rethrow handler makes a broken template fail the task instead of writing its error
        // into the output; UTF-8 is the default template encoding.
        Configuration config = new Configuration(Configuration.VERSION_2_3_20);
        config.setDefaultEncoding("UTF-8");
        config.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // Set.copyOf drops duplicate names and rejects null entries.
        Set<String> excluded = Set.copyOf(getExcludedFiles().get());
        KeyTemplateProcessor keyProcessor = new KeyTemplateProcessor(getLogger(), config, excluded);
        KeyValueTemplateProcessor keyValueProcessor = new KeyValueTemplateProcessor(getLogger(), config, excluded);
        AllTypesTemplateProcessor allTypesProcessor = new AllTypesTemplateProcessor(getLogger(), config);
        // Resolved at execution, so it reflects whatever value the property holds after
        // configuration.
        File targetDir = getOutputDirectory().getAsFile().get();
        // "KeyValue" is checked before "Key" since every KeyValue name also contains "Key"
        getTemplateFiles().forEach(file -> {
            if (file.getName().contains("KeyValue")) {
                System.out.println(file.getAbsolutePath());
                keyValueProcessor.processTemplateFile(file, targetDir);
            } else if (file.getName().contains("Key")) {
                System.out.println(file.getAbsolutePath());
                keyProcessor.processTemplateFile(file, targetDir);
            } else if (file.getName().contains("AllTypes_")) {
                System.out.println(file.getAbsolutePath());
                allTypesProcessor.processTemplateFile(file, targetDir);
            }
        });
    }
}
