/*
 * Per-scope settings: where generated sources go, which generated file names to skip, and which
 * template files to read. The plugin seeds the directory and the template files with conventional
 * values. It then links each task's properties to these, so values set here in the build script
 * reach the task.
 */
package com.selravio.plugin.templating;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import org.gradle.api.file.ConfigurableFileCollection;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.file.FileCollection;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.ListProperty;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputDirectory;
import org.gradle.api.tasks.InputFiles;

@SuppressFBWarnings({"EI_EXPOSE_REP", "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE"})
public class TemplateScopeSpec
{
    private final DirectoryProperty outputDirectory;
    // Compared against generated file names such as "IntList.java", not against template names.
    private final ListProperty<String> excludedFiles;
    private final ConfigurableFileCollection templateFiles;

    @Inject
    public TemplateScopeSpec(ObjectFactory objectFactory)
    {
        outputDirectory = objectFactory.directoryProperty();
        excludedFiles = objectFactory.listProperty(String.class);
        templateFiles = objectFactory.fileCollection();
    }

    @InputDirectory
    public DirectoryProperty getOutputDirectory()
    {
        return outputDirectory;
    }

    @Input
    public ListProperty<String> getExcludedFiles()
    {
        return excludedFiles;
    }

    public void excludedFiles(List<String> excludedFiles)
    {
        // Replaces the whole list, so calling this twice keeps only the second list.
        getExcludedFiles().set(excludedFiles);
    }


    // The directory is created at configuration time, where the property resolves it: a relative
    // File is taken against the project directory. The mkdirs result is ignored, so a directory
    // that already exists is fine.
    public void outputDirectory(File dir) {
        getOutputDirectory().set(dir);
        getOutputDirectory().get().getAsFile().mkdirs();
    }

    @InputFiles
    public ConfigurableFileCollection getTemplateFiles() {
        return this.templateFiles;
    }

    public void templateFiles(FileCollection sourceFiles) {
        // Adds to the collection rather than replacing it, so the conventional
        // src/<scope>/templates tree set by the plugin stays included beside any files added here.
        this.getTemplateFiles().from(sourceFiles);
    }

}
