package me.lorvinia.AnimatedMenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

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
        Files.copy(new File(System.getProperty("plugin.jar")).toPath(), new File(dir, "plugins/AnimatedMenu.jar").toPath());
        if (config != null)
            write("config.yml", config);
        server = new StandInServer(dir, port);
        started = capture(() -> {
            try {
                server.start();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    Harness(File dir, String config) throws IOException {
        this(dir, config, 0);
    }

    /** A file in the plug-in's data folder. */
    File file(String path) {
        return new File(dir, "plugins/AnimatedMenu/" + path);
    }

    void write(String path, String text) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    String run(String... lines) {
        return capture(() -> {
            for (String line : lines)
                server.console(line);
        });
    }

    static String capture(Runnable r) {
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
        return new String(bytes.toByteArray());
    }

    /** Lines joined, so a menu reads as YAML. */
    static String yml(String... lines) {
        return String.join("\n", lines) + "\n";
    }

    /** Takes every event; cancels those of the given class name, or only the one whose menu has the given name. */
    static class Events implements Listener {
        final List<Event> seen = new ArrayList<Event>();
        String cancel = "", menu;

        @EventHandler
        public void on(Event e) throws ReflectiveOperationException {
            seen.add(e);
            if (e.getClass().getSimpleName().equals(cancel) && (menu == null || menu.equals(call(call(e, "getMenu"), "getName"))))
                ((Cancellable) e).setCancelled(true);
        }

        Events register() {
            Bukkit.getPluginManager().registerEvents(this, Bukkit.getPluginManager().getPlugin("AnimatedMenu"));
            return this;
        }

        List<Event> of(String type) {
            List<Event> out = new ArrayList<Event>();
            for (Event e : seen)
                if (e.getClass().getSimpleName().equals(type))
                    out.add(e);
            return out;
        }
    }

    /** A plug-in class is the jar's own, apart from the copy the tests see, so its members are reached by name. */
    static Object call(Object target, String method) throws ReflectiveOperationException {
        return target.getClass().getMethod(method).invoke(target);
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
