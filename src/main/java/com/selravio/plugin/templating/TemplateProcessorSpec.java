/*
 * Holds the plugin's configuration: a task group name and three scope specs for main, test and
 * test-fixture templates. The constructor builds each scope through Gradle's object factory. It
 * also registers each scope as a project extension named "main", "test" and "testFixtures", so the
 * same objects are reached through these getters and by those names on the project.
 */
package com.selravio.plugin.templating;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;

@SuppressFBWarnings("EI_EXPOSE_REP")
public class TemplateProcessorSpec
{
    /**
     * Group given to every ProcessTemplates task once the project has been evaluated; the plugin
     * sets its convention to "byte-facets".
     */
    private final Property<String> group;
    private final TemplateScopeSpec main;
    private final TemplateScopeSpec test;
    private final TemplateScopeSpec testFixtures;

    @SuppressFBWarnings("CT_CONSTRUCTOR_THROW")
    public TemplateProcessorSpec(Project project) {
        this.group = project.getObjects().property(String.class);
        this.main = project.getObjects().newInstance(TemplateScopeSpec.class);
        this.test = project.getObjects().newInstance(TemplateScopeSpec.class);
        this.testFixtures = project.getObjects().newInstance(TemplateScopeSpec.class);

        project.getExtensions().add("main", this.main);
        project.getExtensions().add("test", this.test);
        project.getExtensions().add("testFixtures", this.testFixtures);
    }

    @Input
    public Property<String> getGroup()
    {
        return group;
    }

    public void group(String group)
    {
        this.getGroup().set(group);
    }


    public TemplateScopeSpec getMain()
    {
        return main;
    }

    public TemplateScopeSpec getTest()
    {
        return test;
    }

    public TemplateScopeSpec getTestFixtures()
    {
        return testFixtures;
    }
}
