// A stand-in for Gradle's command line, not Gradle: it builds the project with Gradle's own
// ProjectBuilder, evaluates its build.gradle and runs the named tasks' actions in order. No task
// graph, up-to-date checks or daemon. Run through stubs/gradle.
import java.io.File;
import java.util.Map;

import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

public class GradleCommandLine {
    public static void main(String[] args) {
        File dir = new File(args[0]).getAbsoluteFile().toPath().normalize().toFile();
        try {
            // Gradle's user home stays outside the user's project, where Gradle keeps it too.
            ProjectInternal project = (ProjectInternal) ProjectBuilder.builder()
                    .withProjectDir(dir)
                    .withName(dir.getName())
                    .withGradleUserHomeDir(new File(System.getProperty("user.home"), ".gradle"))
                    .build();
            project.apply(Map.of("from", new File(dir, "build.gradle")));
            // Configuration ends here, as in Gradle.
            project.getProjectEvaluationBroadcaster().afterEvaluate(project, project.getState());
            for (int i = 1; i < args.length; i++) {
                Task task = project.getTasks().findByName(args[i]);
                if (task == null) {
                    throw new IllegalArgumentException("Task '" + args[i] + "' not found in root project '" + dir.getName() + "'.");
                }
                System.out.println("> Task :" + args[i]);
                task.getActions().forEach(action -> action.execute(task));
            }
            // Gradle's services leave threads running that would keep the JVM alive.
            System.exit(0);
        } catch (RuntimeException ex) {
            System.err.println("FAILURE: " + ex.getMessage());
            System.exit(1);
        }
    }
}
