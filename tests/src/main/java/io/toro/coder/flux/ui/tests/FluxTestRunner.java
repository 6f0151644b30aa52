/*
 * Runs the fragment's JUnit test classes inside the live workbench as an early-startup hook.
 * earlyStartup starts a watchdog, loads the classes found by testClasses, runs them with JUnitCore
 * and prints each failure's header and trace. It then halts the JVM: 0 only when at least one test
 * ran and none failed, 1 otherwise or when the run throws, 2 from the watchdog on timeout.
 */
package io.toro.coder.flux.ui.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of this fragment once the workbench is up (only when the system property
 * flux.tests is "run"), prints "N passed, N failed" and exits with 0 when all passed.
 */
public class FluxTestRunner implements IStartup {

    @Override
    public void earlyStartup() {
        if (!"run".equals(System.getProperty("flux.tests"))) {
            return;
        }
        // Halts with 2 after 20 * 60 * 1000 = 1,200,000 ms (20 minutes). As a daemon it does not
        // keep the JVM alive, and the final halt ends it.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(20 * 60 * 1000);
            } catch (InterruptedException e) {
                return;
            }
            System.out.println("Tests timed out");
            Runtime.getRuntime().halt(2);
        });
        watchdog.setDaemon(true);
        watchdog.start();
        // Stays 1 if loading or running the classes throws before a result exists.
        int status = 1;
        try {
            Result result = new JUnitCore().run(testClasses().toArray(new Class<?>[0]));
            for (Failure failure : result.getFailures()) {
                System.out.println("FAILED " + failure.getTestHeader());
                System.out.println(failure.getTrace());
            }
            int failed = result.getFailureCount();
            System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
            // A run of zero tests counts as failing, for example when no class file matched.
            status = failed == 0 && result.getRunCount() > 0 ? 0 : 1;
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
        // halt runs no shutdown hooks, so the output is flushed first.
        System.out.flush();
        Runtime.getRuntime().halt(status);
    }

    private List<Class<?>> testClasses() throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        // Searches the bundle recursively under the package path for names ending in Test.class,
        // so FluxTests.class is not picked up. findEntries gives null when nothing matches.
        Enumeration<URL> entries = FrameworkUtil.getBundle(getClass()).findEntries("/io/toro/coder/flux/ui", "*Test.class", true);
        for (URL url : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
            String path = url.getPath();
            // For example, "/io/toro/coder/flux/ui/tests/GraphCommandsTest.class" becomes
            // "io.toro.coder.flux.ui.tests.GraphCommandsTest". Names with $ are nested classes and
            // are skipped.
            String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
            if (!name.contains("$")) {
                classes.add(getClass().getClassLoader().loadClass(name));
            }
        }
        return classes;
    }
}
