package com.belnoro.belnoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnoro.belnoro.graphics.Fn;
import com.belnoro.belnoro.queries.CommandBlockModifier;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.block.CommandBlock;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import standin.TwitchStandIn;

/**
 * Every job of the plug-in, driven as the console of the stand-in server drives it: the real Main
 * is loaded by the server, and each job has its own command block at x, 64, 0 facing south.
 */
class JobsTest {
    /**
     * Synchronized because the handler adds from whatever thread logs while tests read. It is
     * never cleared, so a position taken from its size stays valid for the whole run.
     */
    static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    static StandInServer server;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Per twitchViewersOrQuestionMark, alice must come out as 42 viewers, while bob, given no
        // value, and carol, not listed, both come out as ?.
        TwitchStandIn.main(new String[] {"" + port, "alice=42", "bob="});
        // Read back by the max_players job, which the players test expects to draw as 7.
        Files.writeString(dir.resolve("server.properties"), "max-players=7\n");
        String twitch = "http://127.0.0.1:" + port;
        Files.writeString(Files.createDirectories(dir.resolve("plugins/BelnoRo")).resolve("config.yml"),
                "twitch_auth_url: " + twitch + "\ntwitch_api_url: " + twitch + "\n");
        // Registered before the server loads the plug-in, so the load message checked in
        // loadsWithItsSettingsCommandAndMetrics is caught. getMessage keeps the raw text, not
        // formatted with any parameters.
        Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logs.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // The server works in the temporary directory holding the files written above;
        // loadFromClassPath then loads the plug-in.
        server = new StandInServer(dir.toFile());
        server.loadFromClassPath();
    }

    @AfterAll
    static void stop() {
        server.stop();
        // Stopping must disable the plug-in, which logs this line.
        assertTrue(logs.contains("BelnoRo plugin onDisable!"));
    }

    /** Places the command block, runs it once and gives the log position before the run. */
    static int run(int x, String command) {
        // Taken before the block is placed, so every message caused by this run lies at or after
        // mark.
        int mark = logs.size();
        server.execute("commandblock " + x + " 64 0 south " + command);
        // The console answer only confirms that the block ticked; drawing may still be under way,
        // which is why drawn polls.
        assertEquals("[@ " + x + " 64 0] Tick done.\n", server.execute("run " + x + " 64 0"));
        return mark;
    }

    /** What was logged from mark on, read from a copy, as the plug-in's threads may still log. */
    static List<String> logsSince(int mark) {
        // Copying takes the list's lock once, so the copy is consistent; iterating logs itself
        // while other threads add would need a synchronized block.
        List<String> seen = new ArrayList<>(logs);
        return seen.subList(mark, seen.size());
    }

    /** The text the block at x drew after mark, once its wall stands as that text's pixels. */
    static String drawn(int x, int size, int mark) throws InterruptedException {
        // (?s) lets the lazy group span newlines, as sign text has several lines. The group ends
        // at the first fontSize that is followed by this block's location, and the \.0, after x
        // keeps a block at 70 from matching one at 700. For x 700, a message containing
        // Ctx(text=1, fontSize=20, bottomLeft=Location{world=world,x=700.0, yields 1.
        Pattern drawing = Pattern.compile("(?s)^Generating draw functions\\.\\.\\.Ctx\\(text=(.*?), fontSize=\\d+, bottomLeft=Location\\{world=world,x=" + x + "\\.0,");
        // Up to 300 rounds of 50 ms, about 15 seconds.
        for (int i = 0; i < 300; i++) {
            for (String message : logsSince(mark)) {
                Matcher m = drawing.matcher(message);
                if (m.find()) {
                    // The first matching message since mark wins, and its text must also stand in
                    // the world before it is returned.
                    assertEquals(wall(m.group(1), size, 'R'), awaitWall(x, m.group(1), size, 'R'));
                    return m.group(1);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing drawn at " + x);
    }

    /**
     * Builds the expected answer of the console's show command: a z=0 header, then one line per
     * grid row y, with one character per column x. Set pixels get ink and unset ones G, for the
     * glass background. With ink . every cell is ., meaning the whole area must be air.
     */
    static String wall(String text, int size, char ink) {
        boolean[][] grid = Fn.grid(text, size);
        StringBuilder want = new StringBuilder("z=0\n");
        for (int y = 0; y < grid[0].length; y++) {
            for (int x = 0; x < grid.length; x++) {
                want.append(grid[x][y] ? ink : ink == '.' ? '.' : 'G');
            }
            want.append('\n');
        }
        return want.toString();
    }

    /** What stands where text's wall goes, once it is that wall in ink (. for air) or the time runs out. */
    static String awaitWall(int x, String text, int size, char ink) throws InterruptedException {
        boolean[][] grid = Fn.grid(text, size);
        // The wall is centred on x and starts two blocks above the command block. A grid 21 wide
        // at x 100 gives left 90 and right 110, and a grid h high spans y 66 to 65 + h.
        int left = x - grid.length / 2;
        String show = "show " + left + " 66 0 " + (left + grid.length - 1) + " " + (65 + grid[0].length) + " 0";
        String got = server.execute(show);
        // Polls up to 200 times at 50 ms. On timeout the last answer is returned, so the caller's
        // assertEquals shows the difference.
        for (int i = 0; i < 200 && !got.equals(wall(text, size, ink)); i++) {
            Thread.sleep(50);
            got = server.execute(show);
        }
        Thread.sleep(300);
        return got;
    }

    static String command(int x) {
        // The command text now stored in the block, which counters and sign_rotate rewrite after
        // each run.
        return ((CommandBlock) server.getWorld().getBlockAt(x, 64, 0).getState()).getCommand();
    }

    @Test
    void loadsWithItsSettingsCommandAndMetrics() {
        assertTrue(logs.contains("BelnoRo plugin is loaded. Log level set to: INFO"));
        assertNotNull(Main.metrics);
    }

    @Test
    void time() throws InterruptedException {
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // The minute may turn between this reading and the drawing, so either the time before or
        // the time after is accepted, such as 12:59 or 13:00.
        String before = LocalTime.now().format(hhmm);
        String text = drawn(100, 20, run(100, "sour time"));
        assertTrue(text.equals(before) || text.equals(LocalTime.now().format(hhmm)), text);
    }

    @Test
    void ramAndItsShare() throws InterruptedException {
        // Both blocks run before either is awaited; they share one mark, since drawn picks each
        // one out by its x.
        int mark = run(200, "sour ram");
        run(300, "sour ram_percentage");
        // Maximum heap in MiB, the unit the ram text must show after the slash. The share has two
        // digits before the point, as FormatHelper.toPercent pads 0.05 to 05.0%.
        long max = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / 1024 / 1024;
        assertTrue(drawn(200, 20, mark).matches("\\d+M/" + max + "M"));
        assertTrue(drawn(300, 20, mark).matches("\\d\\d\\.\\d%"));
    }

    @Test
    void cpu() throws InterruptedException {
        // Two or three digits before the point, so 07.5% and 100.0% both pass.
        assertTrue(drawn(400, 20, run(400, "sour cpu_percentage")).matches("\\d{2,3}\\.\\d%"));
    }

    @Test
    void diskAndItsShare() throws InterruptedException {
        int mark = run(500, "sour disk");
        run(600, "sour disk_percentage");
        Matcher usage = Pattern.compile("(\\d+)G/(\\d+)G").matcher(drawn(500, 20, mark));
        assertTrue(usage.matches());
        // Used space may not exceed the total.
        assertTrue(Long.parseLong(usage.group(1)) <= Long.parseLong(usage.group(2)));
        assertTrue(drawn(600, 20, mark).matches("\\d\\d\\.\\d%"));
    }

    @Test
    void players() throws InterruptedException {
        // alice stays online and bob leaves, so one player is online. offline_players counts both
        // names that ever joined, alice included, giving 2; the 7 comes from server.properties.
        server.execute("join alice");
        server.execute("join bob");
        server.execute("quit bob");
        int mark = run(700, "sour online_players");
        run(800, "sour offline_players");
        run(900, "sour max_players");
        assertEquals("1", drawn(700, 20, mark));
        assertEquals("2", drawn(800, 20, mark));
        assertEquals("7", drawn(900, 20, mark));
    }

    @Test
    void mcClock() throws InterruptedException {
        server.execute("time 6000");
        // Tick 6000 is noon, as in QueriesTest's McClock checks.
        assertEquals("12:00", drawn(1000, 20, run(1000, "sour mc_clock")));
    }

    @Test
    void tps() throws InterruptedException {
        double tps = Double.parseDouble(drawn(1100, 20, run(1100, "sour tps")));
        // TpsChecker caps the rate at 20.0, so 20 itself passes.
        assertTrue(tps > 15 && tps <= 20, "" + tps);
    }

    @Test
    void signTextOrQuestionMark() throws InterruptedException {
        // The sign stands beside block 1200; its two lines come out joined with newlines and
        // followed by two empty ones. Block 1300 has no sign nearby and draws ?.
        server.execute("sign 1201 64 1 hi|yo");
        assertEquals("hi\nyo\n\n", drawn(1200, 10, run(1200, "sour sign 10 redstone_block glass")));
        assertEquals("?", drawn(1300, 10, run(1300, "sour sign 10 redstone_block glass")));
    }

    @Test
    void signRotateCyclesThroughFourLines() throws InterruptedException {
        server.execute("sign 1401 64 1 ab|cd|e|fgh");
        server.execute("commandblock 1400 64 0 south sour sign_rotate 0 10 redstone_block glass");
        String[] lines = {"ab ", "cd ", " e ", "fgh", "ab "};
        for (int i = 0; i < lines.length; i++) {
            int mark = logs.size();
            server.execute("run 1400 64 0");
            assertEquals(lines[i], drawn(1400, 10, mark));
            assertEquals("sour sign_rotate " + (i + 1) % 4 + " 10 redstone_block glass", command(1400));
        }
    }

    @Test
    void chestCountOrZero() throws InterruptedException {
        // The chest beside 1500 is filled with 5 and 7, drawn as their sum, 12; block 1600 has no
        // chest and draws 0.
        server.execute("chest 1501 64 1 5 7");
        assertEquals("12", drawn(1500, 10, run(1500, "sour chest 10 redstone_block glass")));
        assertEquals("0", drawn(1600, 10, run(1600, "sour chest 10 redstone_block glass")));
    }

    @Test
    void countUpAndDown() throws InterruptedException {
        // The drawn number is the counter before the run; only the stored command moves, up to 6
        // or down to 4.
        assertEquals("5", drawn(1700, 10, run(1700, "sour count_up 5 10 redstone_block glass")));
        assertEquals("sour count_up 6 10 redstone_block glass", command(1700));
        assertEquals("5", drawn(1800, 10, run(1800, "sour count_down 5 10 redstone_block glass")));
        assertEquals("sour count_down 4 10 redstone_block glass", command(1800));
    }

    @Test
    void twitchViewersOrQuestionMark() throws InterruptedException {
        assertEquals("42", drawn(1900, 10, run(1900, "sour tvc alice 10 minecraft:redstone_block minecraft:glass")));
        assertEquals("?", drawn(2000, 10, run(2000, "sour tvc bob 10 minecraft:redstone_block minecraft:glass")));
        assertEquals("?", drawn(2100, 10, run(2100, "sour tvc carol 10 minecraft:redstone_block minecraft:glass")));
    }

    @Test
    void destroyBreakAndBurnClearTheDrawing() throws InterruptedException {
        // Each way first draws 7 at 2200 and then clears it: sour destroy through the block
        // itself, break and burn as console commands on the block. Every pass must end with the
        // whole wall area as air, and the next pass places the command block again through run.
        for (String how : new String[] {"sour destroy", "break", "burn"}) {
            drawn(2200, 10, run(2200, "sour max_players 10 redstone_block glass"));
            if (how.startsWith("sour")) {
                run(2200, how);
            } else {
                server.execute(how + " 2200 64 0");
            }
            assertEquals(wall("7", 10, '.'), awaitWall(2200, "7", 10, '.'), how);
        }
        // After the last pass, burn, the command block itself is gone.
        assertEquals("Block{2200,64,0,AIR}", server.getWorld().getBlockAt(2200, 64, 0).toString());
    }

    @Test
    void mistakesAreAnsweredAndNothingIsDrawn() throws InterruptedException {
        // For count_up the font size is the third argument, after the counter, so 1 0 fails on the
        // 0. Diamond is a known Material but not a block, so it fails as ink and as background
        // alike.
        String[][] mistakes = {
            {"time 0 redstone_block glass", "0 is not a valid font size."},
            {"time abc redstone_block glass", "abc is not a valid font size."},
            {"count_up 1 0 redstone_block glass", "0 is not a valid font size."},
            {"time 20 minecraft:nothing glass", "minecraft:nothing is not a valid Minecraft Material."},
            {"time 20 minecraft:diamond glass", "minecraft:diamond is not a placable Material."},
            {"time 20 glass minecraft:diamond", "minecraft:diamond is not a placable Material."},
            {"nonsense", "unknown Entry enum: nonsense"}};
        for (String[] mistake : mistakes) {
            server.execute("commandblock 2300 64 0 south sour " + mistake[0]);
            String told = server.execute("run 2300 64 0");
            assertTrue(told.startsWith("[@ 2300 64 0] " + mistake[1]), told);
        }
        // Run from the console, with no command block, /sour answers with its usage instead of
        // drawing.
        assertEquals("/sour NAME [COUNTER] [FONT_SIZE INK BACKGROUND]\n", server.execute("sour time"));
        // 00:00 only sizes the area a time at 2300 would cover. All of it must still be air,
        // showing that no mistake drew; the final run shows the block still works.
        assertEquals(wall("00:00", 20, '.'), awaitWall(2300, "00:00", 20, '.'));
        drawn(2300, 20, run(2300, "sour time 20 minecraft:redstone_block minecraft:glass"));
    }

    @Test
    void tabCompletion() {
        // Names come sorted. After count_up the counter is offered as 0 to 10, sorted as text, and
        // after time 9 only font sizes 90 to 99 are offered. Ink and background complete to
        // placeable blocks only, keep a minecraft: prefix when one is typed, and offer nothing for
        // dia.
        assertEquals("chest count_down count_up cpu_percentage destroy disk disk_percentage max_players mc_clock "
                + "offline_players online_players ram ram_percentage sign sign_rotate time tps tvc\n", server.execute("tab "));
        assertEquals("0 1 10 2 3 4 5 6 7 8 9\n", server.execute("tab count_up "));
        assertEquals("90 91 92 93 94 95 96 97 98 99\n", server.execute("tab time 9"));
        assertEquals("minecraft:glass\n", server.execute("tab count_up 1 20 minecraft:gl"));
        assertEquals("redstone_block\n", server.execute("tab time 20 glass red"));
        assertEquals("\n", server.execute("tab time 20 dia"));
    }

    @Test
    void redrawSetsOnlyChangesAndIgnoresQuickRuns() throws InterruptedException {
        drawn(2400, 10, run(2400, "sour max_players 10 redstone_block glass"));
        int mark = logs.size();
        // An unchanged redraw still logs a drawing but generates no block changes.
        server.execute("run 2400 64 0");
        drawn(2400, 10, mark);
        assertTrue(logsSince(mark).contains("Generated draw functions: 0"));

        mark = run(2500, "sour count_up 1 10 redstone_block glass");
        // This second run follows the first at once and is ignored, so 1 is drawn and the counter
        // moves only once, to 2.
        server.execute("run 2500 64 0");
        assertEquals("1", drawn(2500, 10, mark));
        assertEquals("sour count_up 2 10 redstone_block glass", command(2500));
    }

    @Test
    void commandBlockModifierRewritesOneTokenAndGivesTheOldValue() {
        server.execute("commandblock 2600 64 0 south sour count_up 5 20 redstone_block glass");
        CommandBlock block = (CommandBlock) server.getWorld().getBlockAt(2600, 64, 0).getState();
        // Token 3 of sour count_up 5 20 redstone_block glass is the font size: the old 20 is
        // returned and 40 is written in its place.
        assertEquals("20", CommandBlockModifier.getAndSetSync(block, 3, size -> "40").get());
        assertEquals("sour count_up 5 40 redstone_block glass", command(2600));
    }
}
