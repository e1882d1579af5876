/*
 * Starts a StandInServer in a given folder after copying the jar named by the plugin.jar system
 * property into its plugins/ folder and, when one is given, writing a config.yml. Each call then
 * turns console lines into captured text. Output is captured by swapping System.out and System.err
 * during each call, so the start-up text lands in started and each run returns only what its own
 * lines printed. The static helpers build YAML, add a second plug-in jar and assert on captured
 * text; tests call listener before constructing a Harness on the same folder.
 */
package me.lorvinia.AnimatedMenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import standin.StandInServer;

/**
 * The stand-in server in a folder of its own, with the built plug-in jar in plugins/ and the
 * given config.yml; each call runs console lines and gives what they printed.
 */
class Harness {
    final File dir;
    final StandInServer server;
    final String started;

    Harness(File dir, String config, int port) throws IOException {
        this.dir = dir;
        new File(dir, "plugins").mkdirs();
        // Files.copy without options throws if the target exists, so each Harness needs a folder
        // whose plugins/AnimatedMenu.jar is not there yet; a second server on one folder fails
        // here.
        Files.copy(new File(System.getProperty("plugin.jar")).toPath(), new File(dir, "plugins/AnimatedMenu.jar").toPath());
        // A null config writes no config.yml; the file is written before the server starts, so the
        // plug-in reads it at start.
        if (config != null)
            write("config.yml", config);
        server = new StandInServer(dir, port);
        // Start-up output is captured once here; IOException is rethrown unchecked because a
        // Runnable can't throw it.
        started = capture(() -> {
            try {
                server.start();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    Harness(File dir, String config) throws IOException {
        // Port 0 is passed on unchanged to StandInServer.
        this(dir, config, 0);
    }

    /** A file in the plug-in's data folder. */
    File file(String path) {
        return new File(dir, "plugins/AnimatedMenu/" + path);
    }

    void write(String path, String text) throws IOException {
        // Missing folders are made first, so nested paths such as menus/shop.yml work before the
        // plug-in has made its data folder.
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    String run(String... lines) {
        // All lines run inside one capture, so the returned text holds everything they printed, in
        // order.
        return capture(() -> {
            for (String line : lines)
                server.console(line);
        });
    }

    static String capture(Runnable r) {
        // Both streams go to one buffer so warnings and plain lines keep their relative order; the
        // finally restores them even when r throws, in which case nothing is returned.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream to = new PrintStream(bytes, true);
        System.setOut(to);
        System.setErr(to);
        try {
            r.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Decoded with the platform charset, the same one the PrintStream encoded with.
        return new String(bytes.toByteArray());
    }

    /** Lines joined, so a menu reads as YAML. */
    static String yml(String... lines) {
        // The trailing newline ends the last line, so more YAML lines can be appended directly, as
        // PlaceholderTest does after names.
        return String.join("\n", lines) + "\n";
    }

    /**
     * Puts ListenerPlugin into plugins/ as a server owner adds another plug-in: a jar of its own whose plugin.yml
     * depends on AnimatedMenu, cancelling the events named "EVENT menu".
     */
    static void listener(File dir, String... cancel) throws IOException {
        new File(dir, "plugins/Listener").mkdirs();
        // An empty cancel list writes cancel: [], so nothing is cancelled.
        Files.write(new File(dir, "plugins/Listener/config.yml").toPath(), ("cancel: [" + String.join(", ", cancel) + "]\n").getBytes(StandardCharsets.UTF_8));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plugins/Listener.jar")));
                InputStream in = ListenerPlugin.class.getResourceAsStream("ListenerPlugin.class")) {
            jar.putNextEntry(new JarEntry("plugin.yml"));
            // plugin.yml is the first entry; the class is then copied byte by byte from the test
            // classpath under its package path.
            jar.write(yml("name: Listener", "version: '1'", "main: " + ListenerPlugin.class.getName(), "depend: [AnimatedMenu]").getBytes(StandardCharsets.UTF_8));
            jar.putNextEntry(new JarEntry(ListenerPlugin.class.getName().replace('.', '/') + ".class"));
            for (int n; (n = in.read()) >= 0;)
                jar.write(n);
        }
    }

    static void has(String out, String... parts) {
        for (String part : parts)
            assertTrue(out.contains(part), "missing '" + part + "' in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String part : parts)
            assertFalse(out.contains(part), "unexpected '" + part + "' in:\n" + out);
    }
}
