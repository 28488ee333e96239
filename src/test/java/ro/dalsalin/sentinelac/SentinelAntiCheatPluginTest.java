/*
 * Scripts the anti-cheat plugin through the stub Server and compares everything it prints. config
 * writes plugins/SentinelAC/config.yml in a temporary folder made for each test. run starts the
 * server on its first call, then feeds it comma-separated lines: join, move, as and plain console
 * commands. Output builds up in one buffer for the whole test.
 */
package ro.dalsalin.sentinelac;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class SentinelAntiCheatPluginTest {
    @Rule public TemporaryFolder plugins = new TemporaryFolder();
    /**
     * Never cleared, so each run returns all text printed since the test began.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private void config(String yaml) throws Exception {
        // The folder must match the plugin name that the stub JavaPlugin takes from plugin.yml.
        Files.writeString(Files.createDirectories(plugins.getRoot().toPath().resolve("SentinelAC")).resolve("config.yml"), yaml);
    }

    // Waits 100 ms before each move; returns all output.
    private String run(String lines) throws Exception {
        System.setOut(new PrintStream(out, true));
        // The server is built on the first run only, so a config written before that run needs no
        // reload.
        if (server == null) server = new Server(plugins.getRoot().toPath());
        // A script ending in ", " leaves a trailing empty piece, which String.split drops.
        for (String line : lines.split(", ")) {
            if (line.startsWith("move")) Thread.sleep(100);
            server.run(line);
        }
        return out.toString();
    }

    /**
     * Alex joins with an empty permission list, so he can query status but not reload, while the
     * console's null list grants everything.
     */
    @Test
    public void startWritesDefaultConfigAndCommandsAnswer() throws Exception {
        assertEquals("[CONSOLE] [SentinelAC] Enabled: true\n[Alex] [SentinelAC] Enabled: true\n[CONSOLE] [SentinelAC] Usage: /sentinelac status | reset <player> | reload\n"
                + "[Alex] No permission.\n[CONSOLE] [SentinelAC] Usage: /sentinelac reset <player>\n[CONSOLE] Player not found.\n",
                run("join Alex, sentinelac, as Alex /sentinelac status, sentinelac foo, as Alex sentinelac reload, sentinelac reset, sentinelac reset Nobody"));
        assertTrue(new File(plugins.getRoot(), "SentinelAC/config.yml").exists());
    }

    @Test
    public void fastMovesAlertOncePerCooldownAndLegalMovesTakeOneOff() throws Exception {
        // Steve holds sentinelac.alert and later gets the alert; Alex's first six moves print
        // nothing.
        assertEquals("", run("join Steve sentinelac.alert, join Alex, move Alex world 5 0 0, move Alex world 0 0 0, " + "move Alex world 0 0 0, move Alex world 5 0 0, ".repeat(2)));
        assertEquals("[CONSOLE] [AC] Alex flagged speed vl 4\n[Steve] [AC] Alex flagged speed vl 4\n", run("move Alex world 0 0 0, move Alex world 5 0 0"));
    }

    @Test
    public void airborneRunsFlagFlyAndKickAfterReloadAndReset() throws Exception {
        run("join Carl");
        // Written after Carl joined, so it applies only after the reload that opens the next
        // script.
        config("max-air-ticks: 2\nviolations-before-alert: 1\nalert-cooldown-seconds: 0\nkick-enabled: true\nviolations-before-kick: 2");
        assertEquals("[CONSOLE] [SentinelAC] Config reloaded.\n[CONSOLE] [SentinelAC] Data reset.\n[CONSOLE] [AC] Carl flagged fly vl 1\n"
                + "[CONSOLE] [AC] Carl flagged fly vl 2\n[Carl] Kicked: [SentinelAC] Movement check failed.\n",
                run("sentinelac reload, move Carl world 0 0 0 air, sentinelac reset Carl, move Carl world 0 -9 0 air, " + "move Carl world 0 0 0 air, ".repeat(4)));
    }

    @Test
    public void exemptionsWorldChangesAndDisablingSkipChecks() throws Exception {
        config("max-air-ticks: 2\nviolations-before-alert: 1");
        assertEquals("", run("join Op sentinelac.bypass, move Op world 0 0 0 air, move Op world 0 0 0 air, join Alex, "
                + "move Alex world 0 0 0, move Alex nether 50 0 0, move Alex world 0 0 0 air, move Alex world 0 0 0 air flying, move Alex world 0 0 0 air"));
        config("enabled: false\nviolations-before-alert: 1");
        // The move after the reload prints nothing, so the disabled status follows the reload
        // message directly.
        assertTrue(run("sentinelac reload, move Alex world 50 0 0 air, sentinelac").endsWith("reloaded.\n[CONSOLE] [SentinelAC] Enabled: false\n"));
    }
}
