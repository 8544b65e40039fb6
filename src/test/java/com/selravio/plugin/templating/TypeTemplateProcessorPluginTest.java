/*
 * Tests the Gradle plugin applied by id "com.selravio.type-template-processor" against in-memory
 * projects built in a temporary folder. A project has the plugin applied, and the test then reads
 * its TemplateProcessorSpec extension and the ProcessTemplates task for a scope, changes settings
 * and runs the task's actions directly. The tests check the naming rules for templates under each
 * scope's templates folder: Key templates, KeyValue templates, AllTypes_ templates and files with
 * none of these prefixes. They also check that exclusions, extra template files and output folders
 * work whether set on the scope or on the task.
 */
package com.selravio.plugin.templating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selravio.plugin.templating.task.ProcessTemplates;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.plugins.JavaPlugin;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypeTemplateProcessorPluginTest {
    /**
     * The ten type names in the order the tests expect them, such as in the joined list the
     * AllTypes_ template writes.
     */
    private static final String[] TYPES = {"Bool", "Byte", "Char", "Short", "Int", "Long", "Float", "Double", "String", "Generic"};

    @TempDir
    File dir;

    private Project project(File projectDir) {
        // Each project is rooted at the folder it is given, so the generated folders the plugin
        // makes land under the temporary folder.
        Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
        project.getPluginManager().apply("com.selravio.type-template-processor");
        return project;
    }

    private static TemplateProcessorSpec spec(Project project) {
        return project.getExtensions().getByType(TemplateProcessorSpec.class);
    }

    /**
     * Tasks are named per scope, so "main" gives "generate-typed-main-sources".
     */
    private static ProcessTemplates task(Project project, String scope) {
        return (ProcessTemplates) project.getTasks().getByName("generate-typed-" + scope + "-sources");
    }

    /**
     * Calls each action in turn without Gradle's task graph, so any exception an action throws
     * reaches the caller and assertThrows can catch it.
     */
    private static void run(Task task) {
        task.getActions().forEach(action -> action.execute(task));
    }

    // What Gradle does when configuration ends; ProjectInternal.evaluate() needs a full distribution.
    private static void afterEvaluate(ProjectInternal project) {
        project.getProjectEvaluationBroadcaster().afterEvaluate(project, project.getState());
    }

    private File write(String path, String text) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static String read(File file) throws IOException {
        // Trimming drops the trailing space a list template leaves, so "Bool Byte … Generic "
        // compares equal to the joined TYPES.
        return Files.readString(file.toPath(), StandardCharsets.UTF_8).trim();
    }

    private static List<String> names(File folder) {
        String[] names = folder.list();
        // File.list returns null when the folder does not exist, and an empty list takes its place
        // so tests expecting no output still pass.
        return names == null ? List.of() : Arrays.asList(names);
    }

    @Test
    void applyByIdAddsJavaExtensionScopesTasksAndProjectDirectories() {
        Project project = project(dir);
        TemplateProcessorSpec spec = spec(project);

        assertTrue(project.getPlugins().hasPlugin(JavaPlugin.class));
        assertSame(spec, project.getExtensions().getByName("template_processor"));
        assertSame(spec.getMain(), project.getExtensions().getByName("main"));
        assertSame(spec.getTest(), project.getExtensions().getByName("test"));
        assertSame(spec.getTestFixtures(), project.getExtensions().getByName("testFixtures"));
        for (String scope : List.of("main", "test", "testFixtures")) {
            File generated = new File(dir, "src/" + scope + "/generated");
            assertTrue(generated.isDirectory(), scope);
            // Declared as the task's output, so builds can depend on what it writes.
            assertTrue(task(project, scope).getOutputs().getFiles().contains(generated), scope);
            // Not in the working directory the JVM was started in.
            assertFalse(new File("src/" + scope + "/generated").exists(), scope);
        }
    }

    @Test
    void tasksTakeTheGroupOnceTheProjectIsEvaluated() {
        // Separate project folders under the temporary folder keep the two projects' generated
        // directories apart.
        Project configured = project(new File(dir, "configured"));
        spec(configured).group("codegen");
        Project plain = project(new File(dir, "plain"));
        afterEvaluate((ProjectInternal) configured);
        afterEvaluate((ProjectInternal) plain);

        for (String scope : List.of("main", "test", "testFixtures")) {
            assertEquals("codegen", task(configured, scope).getGroup());
            // With no group set, tasks fall back to "byte-facets".
            assertEquals("byte-facets", task(plain, scope).getGroup());
        }
    }

    @Test
    void keyTemplateWritesOneFilePerTypeInTheTemplatesSubfoldersAndSkipsExcludedNames() throws IOException {
        write("src/main/templates/com/acme/KeyBox.ftl", "${type.name} ${type.javaType} ${generics}");
        File out = new File(dir, "src/main/generated/com/acme");
        // An existing file with an excluded name is left as it is, so it still holds "kept" after
        // the run.
        write("src/main/generated/com/acme/IntBox.java", "kept");
        Project project = project(dir);
        spec(project).getMain().excludedFiles(List.of("IntBox.java"));
        run(task(project, "main"));

        // Nine generated Box files plus the kept IntBox.java make ten, one for each type.
        assertEquals(TYPES.length, names(out).size());
        assertEquals("Bool boolean", read(new File(out, "BoolBox.java")));
        // The Generic type stands as the type parameter T, and generics gives its declaration
        // "<T>".
        assertEquals("Generic T <T>", read(new File(out, "GenericBox.java")));
        assertEquals("kept", read(new File(out, "IntBox.java")));
    }

    @Test
    void keyValueTemplateWritesEveryPairButBoolKeys() throws IOException {
        write("src/main/templates/KeyValuePair.ftl", "${key.javaType} ${value.javaType} ${generics}");
        Project project = project(dir);
        spec(project).getMain().excludedFiles(List.of("IntLongPair.java"));
        run(task(project, "main"));

        File out = new File(dir, "src/main/generated");
        List<String> names = names(out);
        // Nine non-Bool key types times ten value types give 90 pairs, less the excluded
        // IntLongPair, so 89.
        assertEquals(9 * 10 - 1, names.size());
        assertFalse(names.contains("IntLongPair.java"));
        assertTrue(names.stream().noneMatch(name -> name.startsWith("Bool")));
        assertEquals("int double", read(new File(out, "IntDoublePair.java")));
        assertEquals("byte boolean", read(new File(out, "ByteBoolPair.java")));
        // A generic key becomes K and a generic value V, and generics lists only the parameters
        // that appear, so two generics give "<K, V>".
        assertEquals("K int <K>", read(new File(out, "GenericIntPair.java")));
        assertEquals("int V <V>", read(new File(out, "IntGenericPair.java")));
        assertEquals("K V <K, V>", read(new File(out, "GenericGenericPair.java")));
    }

    @Test
    void allTypesTemplateWritesOneFileListingEveryType() throws IOException {
        write("src/main/templates/AllTypes_Names.ftl", "<#list types as t>${t.name} </#list>");
        Project project = project(dir);
        run(task(project, "main"));

        // The AllTypes_ prefix is dropped, so AllTypes_Names.ftl writes a single Names.java.
        assertEquals(List.of("Names.java"), names(new File(dir, "src/main/generated")));
        assertEquals(String.join(" ", TYPES), read(new File(dir, "src/main/generated/Names.java")));
    }

    @Test
    void templateErrorsFailTheTaskAndUnmarkedFilesAreSkipped() throws IOException {
        write("src/main/templates/Other.ftl", "${type.name}");
        Project project = project(dir);
        run(task(project, "main"));
        // Other.ftl has none of the recognised prefixes, so nothing is written.
        assertEquals(List.of(), names(new File(dir, "src/main/generated")));

        // An if directive with no condition is a FreeMarker syntax error, and it must fail the
        // whole task.
        write("src/main/templates/KeyBroken.ftl", "<#if>");
        RuntimeException ex = assertThrows(RuntimeException.class, () -> run(task(project, "main")));
        assertTrue(ex.getMessage().contains("Syntax error in template \"KeyBroken.ftl\""), ex.getMessage());
    }

    @Test
    void scopeSettingsMadeAfterApplyReachTheTask() throws IOException {
        write("src/main/templates/KeyBox.ftl", "${type.name}");
        File extra = write("extra/AllTypes_Extra.ftl", "extra");
        Project project = project(dir);
        TemplateScopeSpec main = spec(project).getMain();
        // The relative path is resolved against the project folder, not the JVM's working
        // directory, which is why out comes from project.file.
        main.outputDirectory(new File("x"));
        File out = project.file("x");
        main.excludedFiles(List.of("BoolBox.java"));
        // This second call replaces the first list, so BoolBox.java is written again below.
        main.excludedFiles(List.of("IntBox.java"));
        // Added templates join those in src/main/templates rather than replacing them, since the
        // KeyBox template still produces BoolBox.java.
        main.templateFiles(project.files(extra));
        // The output folder is created as soon as it is set, before the task runs.
        assertTrue(out.isDirectory());
        run(task(project, "main"));

        List<String> names = names(out);
        // Ten Key files less IntBox.java, plus Extra.java.
        assertEquals(TYPES.length, names.size());
        assertTrue(names.containsAll(List.of("BoolBox.java", "Extra.java")));
        assertFalse(names.contains("IntBox.java"));
    }

    @Test
    void taskSettingsTakeEffectAsOnTheScope() throws IOException {
        File extra = write("extra/KeyBox.ftl", "${type.name}");
        // There is no src/test/templates folder, so extra/KeyBox.ftl is the only template the test
        // scope sees.
        Project project = project(dir);
        ProcessTemplates task = task(project, "test");
        task.outputDirectory(new File("y"));
        File out = project.file("y");
        task.excludedFiles(List.of("IntBox.java"));
        task.templateFiles(project.files(extra));
        assertTrue(out.isDirectory());
        run(task);

        List<String> names = names(out);
        // Ten Box files less the excluded IntBox.java leave nine in the fresh folder.
        assertEquals(TYPES.length - 1, names.size());
        assertFalse(names.contains("IntBox.java"));
    }
}
