/*
 * Exercises the shared RecentFileManager against real files in a temporary folder. It covers the
 * order, de-duplication and size limit of the recent list, saving and reloading through
 * properties, listener calls, and memory-only use when no file can be stored. The manager is a
 * single instance, so state from earlier tests carries over and the assertions allow for that.
 * Each test adds its recording listener in setUp and removes it in tearDown, so later tests are
 * not told.
 */
package pl.kl.tools.quicktools.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecentFileManagerTest {

    private final RecentFileManager manager = RecentFileManager.getInstance();
    private final List<List<File>> told = new ArrayList<>();
    /**
     * Keeps every list the manager reports, so tests can check the last one or that none came.
     */
    private final RecentFileListener listener = told::add;
    private File dir;

    @BeforeEach
    void setUp() throws IOException {
        // Relative to the build folder, so that relative paths reach the files.
        dir = Files.createTempDirectory(Path.of("target"), "recent").toFile();
        manager.addListener(listener);
    }

    @AfterEach
    void tearDown() {
        manager.removeListener(listener);
    }

    private File file(String name) throws IOException {
        File file = new File(dir, name);
        // The manager is expected to ignore paths to files that do not exist, so each file is
        // created first.
        file.createNewFile();
        return file;
    }

    private Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    @Test
    void recentListKeepsNewestFirstWithoutDuplicatesAndSaves() throws IOException {
        File props = new File(dir, "recent.properties");
        // Max 3: after a, b, a the list starts a, b; then c gives c, a, b and d gives d, c, a,
        // which drops b.
        manager.configure(props.getPath(), 3, true);
        File a = file("a.txt"), b = file("b.txt"), c = file("c.txt"), d = file("d.txt");
        for (File f : new File[] {a, b, a}) {
            manager.setLastFile(f.getPath(), true);
        }
        // Entries of earlier tests may follow; a must stand once, at the front.
        assertEquals(a.getAbsoluteFile(), manager.getLastFiles().get(0));
        assertEquals(1, Collections.frequency(manager.getLastFiles(), a.getAbsoluteFile()));
        manager.setLastFile(c.getPath(), true);
        manager.setLastFile(d.getPath(), true);

        // Compared as absolute files, since the relative paths passed in are expected to be kept
        // in absolute form.
        List<File> expected = List.of(d.getAbsoluteFile(), c.getAbsoluteFile(), a.getAbsoluteFile());
        assertEquals(expected, manager.getLastFiles());
        assertEquals(expected, told.get(told.size() - 1));
        Properties saved = load(props);
        // Other keys, such as values stored into the shared instance by other tests, are dropped
        // before comparing.
        saved.keySet().removeIf(key -> !key.toString().startsWith("recent.file."));
        assertEquals(Map.of("recent.file.0", expected.get(0).getPath(), "recent.file.1", expected.get(1).getPath(),
                "recent.file.2", expected.get(2).getPath()), saved);

        byte[] before = Files.readAllBytes(props.toPath());
        told.clear();
        // A missing file must change nothing: not the list, not the saved bytes, and no listener
        // call.
        manager.setLastFile(new File(dir, "missing.txt").getPath(), true);
        assertEquals(expected, manager.getLastFiles());
        assertArrayEquals(before, Files.readAllBytes(props.toPath()));
        assertTrue(told.isEmpty());
    }

    @Test
    void configureStartsFromNewestExistingFileAndKeepsMax() throws IOException {
        manager.configure(new File(dir, "first.properties").getPath(), 2, true);
        File b = file("b.txt"), c = file("c.txt");
        File props = new File(dir, "existing.properties");
        // Slot 0 names a file that does not exist, so loading is expected to skip it and keep b.
        Files.writeString(props.toPath(), "recent.file.0=" + new File(dir, "gone.txt").getAbsolutePath()
                + "\nrecent.file.1=" + b.getAbsolutePath() + "\nrecent.file.2=" + c.getAbsolutePath() + "\n");
        // Max 0 with false; the test expects the max of 2 from the previous configure to stay.
        manager.configure(props.getPath(), 0, false);
        // Max 2 is kept, so slot 2 is not read.
        assertEquals(List.of(b.getAbsoluteFile()), manager.getLastFiles());
        // getLastFile returns the newest entry as an absolute path string.
        assertEquals(b.getAbsolutePath(), manager.getLastFile());
    }

    @Test
    void withoutFileValuesStayInMemoryAndListenersAreNotTold() throws IOException {
        File earlier = new File(dir, "earlier.properties");
        manager.configure(earlier.getPath(), 3, true);
        earlier.delete();
        File missing = new File(dir, "missing.properties");
        // With false and a file that does not exist, the manager is expected to report that it
        // cannot store.
        manager.configure(missing.getPath(), 3, false);
        assertFalse(manager.storeSupported());

        manager.setValue("test.memory", "kept");
        manager.setLastFile(file("a.txt").getPath(), true);
        assertEquals("kept", manager.getValue("test.memory"));
        // Neither the value nor the recent entry may create the missing file.
        assertFalse(missing.exists());
        // Adding an existing file still tells no listener while storing is unsupported.
        assertTrue(told.isEmpty());
    }

    @Test
    void valuesAreSavedAndMissingKeysGiveDefault() throws IOException {
        File props = new File(dir, "settings.properties");
        manager.configure(props.getPath(), 3, true);
        // setValue is expected to write to the file at once, as reading the file back shows.
        manager.setValue("test.saved", "yes");
        assertEquals("yes", load(props).getProperty("test.saved"));
        // A key that was never set yields the supplied default.
        assertEquals("fallback", manager.getValue("test.never.set", "fallback"));
    }

}
