/*
 * Gradle plugin that applies the Java plugin and creates the "template_processor" extension with
 * conventional paths. It then registers one ProcessTemplates task per scope:
 * generate-typed-main-sources, generate-typed-test-sources and
 * generate-typed-testFixtures-sources. Each task's inputs are linked to its scope spec rather than
 * copied, so values the build script sets later still reach the task.
 */
package com.selravio.plugin.templating;

import com.selravio.plugin.templating.task.ProcessTemplates;

import java.io.File;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.file.ConfigurableFileTree;
import org.gradle.api.plugins.JavaPlugin;

public class TypeTemplateProcessorPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        project.getPluginManager().apply(JavaPlugin.class);
        TemplateProcessorSpec ext = registerExtension(project);
        registerProcessingTask(project, "main", ext.getMain());
        registerProcessingTask(project, "test", ext.getTest());
        registerProcessingTask(project, "testFixtures", ext.getTestFixtures());
        // The build script sets the group after the plugin is applied.
        project.afterEvaluate(p -> p.getTasks().withType(ProcessTemplates.class).forEach(task -> task.setGroup(ext.getGroup().get())));
    }

    private void registerProcessingTask(Project project, String context, TemplateScopeSpec ext) {
        ProcessTemplates task = project.getTasks().create(String.format("generate-typed-%s-sources", context), ProcessTemplates.class);
        // setFrom with the live collection, and set with the scope's providers, make the task read
        // the scope's current values when it runs.
        task.getTemplateFiles().setFrom(ext.getTemplateFiles());
        task.getOutputDirectory().set(ext.getOutputDirectory());
        task.getExcludedFiles().set(ext.getExcludedFiles());
    }

    private TemplateProcessorSpec registerExtension(Project project) {
        TemplateProcessorSpec ext =  project.getExtensions().create("template_processor", TemplateProcessorSpec.class, project);

        ext.getGroup().convention("byte-facets");
        setConvention(project, "main", ext.getMain());
        setConvention(project, "test", ext.getTest());
        setConvention(project, "testFixtures", ext.getTestFixtures());
        return ext;
    }

    private void setConvention(Project project, String context, TemplateScopeSpec ext) {
        // A relative path such as src/main/generated, which is created right away, so it exists
        // even when the build script later picks another directory.
        ext.outputDirectory(new File(String.format("src/%s/generated", context)));
        ConfigurableFileTree tree = project.fileTree(String.format("src/%s/templates", context));
        ext.templateFiles(tree);
    }
}
