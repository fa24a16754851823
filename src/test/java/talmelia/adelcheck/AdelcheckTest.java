/*
 * Drives the plugin end to end through the stub Server and checks the exact text it prints. start
 * points System.out at a buffer, builds a server in a temporary plugins folder whose only op is
 * Staff, and puts Bob online. Each test types lines with run, which also advances ticks and
 * returns only what that call printed. said builds many expected replies from the bundled default
 * config.yml.
 */
package talmelia.adelcheck;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Runs the plugin in the stand-in server, whose players' screens are standard output. */
public class AdelcheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds all printed output once start makes it System.out; run clears it before each batch.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Read from the bundled config.yml rather than the copy in the plugins folder, so edits to
     * that copy never change what a test expects.
     */
    private final FileConfiguration defaults = new FileConfiguration(getClass().getResourceAsStream("/config.yml"));
    private Server server;
    private Player bob;

    @Before
    public void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // Staff is the only op, and the stub grants permissions to ops only, so Bob fails every
        // permission check.
        server = new Server(folder.getRoot(), "Staff");
        bob = server.player("Bob");
    }

    /**
     * All lines are handled before the first tick, so run(1, "Staff /check Bob") checks Bob and
     * then runs the scheduled tasks once.
     */
    private String run(int ticks, String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return out.toString();
    }

    /**
     * The key must exist in the bundled config. A sender starting with "/" is the console, which
     * prints without the "[name] " prefix. The & codes become § codes, and %player% becomes name.
     */
    private String said(String sender, String key, String name) {
        String text = ChatColor.translateAlternateColorCodes('&', defaults.getString("messages." + key));
        return (sender.startsWith("/") ? "" : "[" + sender + "] ") + text.replace("%player%", name) + "\n";
    }

    @Test
    public void checkFreezesThePlayerAndRepeatsTheTitle() {
        assertEquals(said("Bob", "check.startCheck", "") + said("Staff", "check.startCheckNotifier", "Bob"),
                run(0, "Staff /check Bob"));
        assertEquals(0f, bob.getWalkSpeed(), 0);
        assertTrue(bob.hasPotionEffect(JUMP_BOOST) && bob.hasPotionEffect(WEAKNESS));
        String title = "[Bob] title: §cПРОВЕРКА / §fПишите /contact\n";
        // The title task repeats every 60 ticks: it shows on tick 1, stays silent for 59 ticks,
        // and shows again on tick 61.
        assertEquals(title, run(1));
        assertEquals("", run(59));
        assertEquals(title, run(1));
    }

    @Test
    public void checkedPlayerCanNeitherMoveNorUseNorHitNorBeHit() {
        run(0, "Staff /check Bob");
        assertEquals("Bob move: to block 0\nBob use: cancelled\nBob hit Staff: cancelled\nStaff hit Bob: cancelled\n"
                + "Staff move: to block 1\nStaff use: done\nStaff hit Carl: done\n",
                run(0, "Bob move", "Bob use", "Bob hit Staff", "Staff hit Bob", "Staff move", "Staff use", "Staff hit Carl"));
    }

    @Test
    public void contactGoesToTheChecker() {
        run(0, "Staff /check Bob");
        assertEquals("[Staff] §eBob: §fI am here\n" + said("Bob", "contact.messageSent", "Staff"),
                run(0, "Bob /contact I am here"));
    }

    @Test
    public void uncheckReleasesThePlayer() {
        run(1, "Staff /check Bob");
        assertEquals("[Bob] title:  / \n" + said("Staff", "uncheck.stopCheck", "Bob"), run(0, "Staff /uncheck Bob"));
        assertEquals(0.2f, bob.getWalkSpeed(), 0);
        assertFalse(bob.hasPotionEffect(JUMP_BOOST) || bob.hasPotionEffect(WEAKNESS));
        // Silence over 200 ticks shows that the title task stopped, and Bob can again move from
        // block 0 to block 1.
        assertEquals("Bob move: to block 1\n", run(200, "Bob move"));
    }

    @Test
    public void quittingEndsTheCheck() {
        run(1, "Staff /check Bob");
        assertEquals("[Bob] title:  / \nBob quit: done\n", run(200, "Bob quit"));
        assertEquals(0.2f, bob.getWalkSpeed(), 0);
    }

    @Test
    public void reloadReadsTheEditedConfigAndMissingKeysAreNamed() throws IOException {
        run(0, "Staff /check");
        // Leaves only usageCheck in the copied config, so after the reload /uncheck finds
        // usageUncheck missing and the reply names its path.
        Files.writeString(new File(folder.getRoot(), "Adelcheck/config.yml").toPath(), "messages:\n  usageCheck: edited\n");
        assertEquals("[Staff] §aКонфигурация перезагружена.\n[Staff] edited\n"
                + "[Staff] Message not found in config: messages.usageUncheck\n[Staff] §cИспользуйте: /ac reload\n",
                run(0, "Staff /ac reload", "Staff /check", "Staff /uncheck", "Staff /ac"));
    }

    @Test
    public void commandsAreRefusedWithTheirReplies() {
        String[] replies = {"/check Bob", "onlyPlayer", "Bob /check Staff", "noPermission", "Bob /uncheck Staff", "noPermission",
            "Bob /ac reload", "noPermission", "Staff /check", "usageCheck", "Staff /uncheck Bob Dan", "usageUncheck",
            "Staff /check Dan", "check.playerNotOnline", "Staff /uncheck Dan", "uncheck.playerNotOnline",
            "Bob /contact", "contact.usage", "Bob /contact hi", "contact.notUnderCheck"};
        // Entries come in pairs of typed line and expected reply key, and said takes the line's
        // first word as the sender. Dan never joins, so he is never online.
        for (int i = 0; i < replies.length; i += 2) {
            assertEquals(replies[i], said(replies[i].split(" ")[0], replies[i + 1], "Dan"), run(0, replies[i]));
        }
    }
}
