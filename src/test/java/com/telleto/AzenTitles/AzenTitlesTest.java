/*
 * Drives the plugin end to end. Each test writes a titles.yml holding two titles, boots a Server
 * on a temporary folder and joins player p1. It then types commands as p1 or the console and
 * checks the last message received, p1's potion effects and the YAML files on disk. restart()
 * swaps in a fresh Server over the same folder, so only what the plugin saved carries across.
 * Tests that sleep depend on the expiry and cooldown tasks that the server's main thread runs
 * meanwhile.
 */
package com.telleto.AzenTitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.bukkit.potion.PotionEffectType.JUMP;
import static org.bukkit.potion.PotionEffectType.NIGHT_VISION;
import static org.bukkit.potion.PotionEffectType.SPEED;

// Each test runs the plugin in the stand-in server, loaded through its plugin.yml as the console does
class AzenTitlesTest {

    /**
     * Flash grants SPEED at amplifier 1 and JUMP at 2, with duration 1 and cooldown 60. King
     * grants NIGHT_VISION at 0 and sets neither. The tests read these same amplifiers back from
     * p1's effects.
     */
    static final String TITLES = "Flash:\n  display name: '&eFlash'\n  buff: [SPEED 1, JUMP 2]\n  duration: 1\n  cooldown: 60\n"
            + "King:\n  display name: '&6King'\n  buff: [NIGHT_VISION 0]\n";

    /**
     * A fresh folder per test. data points at plugins/AzenTitles, which Server.enable hands a
     * plugin whose plugin.yml name is AzenTitles.
     */
    @TempDir
    File folder;
    File data;
    Server server;
    Player p1;

    @BeforeEach
    void start() throws Exception {
        data = new File(folder, "plugins/AzenTitles");
        data.mkdirs();
        // Written before the first enable so the plugin finds it at startup; the first test checks
        // it is left byte for byte.
        Files.writeString(new File(data, "titles.yml").toPath(), TITLES);
        restart();
    }

    /**
     * Stopping first quits every online player, which fires the save on quit, and ends the old
     * main thread. The new Server becomes Bukkit's and loads the plugin again, and p1 rejoins as a
     * new, non-op player with no effects.
     */
    void restart() {
        if (server != null)
            server.stop();
        server = new Server(folder);
        server.enable(getClass().getClassLoader());
        p1 = server.join("p1");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Fails with the last line as its message; a sender that received nothing throws
     * IndexOutOfBoundsException instead.
     */
    static void assertLast(CommandSender sender, String text) {
        String last = sender.received.get(sender.received.size() - 1);
        assertTrue(last.contains(text), last);
    }

    /**
     * Sent from the console because it is op, and checked, so later steps can rely on p1 owning
     * the title.
     */
    void give(String title) {
        server.consoleCommand("at give p1 " + title);
        assertLast(server.console, "Title given to p1");
    }

    /**
     * Loads straight from disk, so it shows only what the plugin has saved, not what it holds in
     * memory.
     */
    YamlConfiguration read(String name) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.load(new File(data, name));
        return config;
    }

    @Test
    void enableCopiesDefaultsAndKeepsTitles() throws Exception {
        assertTrue(new File(data, "config.yml").exists());
        assertEquals(TITLES, Files.readString(new File(data, "titles.yml").toPath()));
        give("King");
    }

    @Test
    void helpListsSubcommands() {
        server.type("p1", "/at");
        String help = String.join("\n", p1.received);
        for (String subcommand : List.of("give", "use", "reload", "create"))
            assertTrue(help.contains("/at " + subcommand), help);
    }

    @Test
    void give() {
        give("King");
        // A newly joined player is not op, so p2's own give ends in the give usage line rather
        // than a title.
        Player p2 = server.join("p2");
        server.type("p2", "/at give p2 King");
        assertLast(p2, "/at give <player> <title>");
        server.consoleCommand("at give nobody King");
        assertLast(server.console, "Player not found.");
        server.consoleCommand("at give p1 Nope");
        assertLast(server.console, "Title not found");
    }

    @Test
    void use() {
        server.type("p1", "/at use King");
        assertLast(p1, "You don't have this title.");
        give("Flash");
        give("King");
        // Each buff entry becomes an effect with the amplifier after its name; the title screen
        // line shows &e turned into § and an empty subtitle.
        server.type("p1", "/at use Flash");
        assertEquals(1, p1.getPotionEffect(SPEED).getAmplifier());
        assertEquals(2, p1.getPotionEffect(JUMP).getAmplifier());
        assertTrue(p1.received.contains("title screen: §eFlash / "));
        assertLast(p1, "You have successfully activated Flash");
        // Using a second title removes the first one's effects before adding its own.
        server.type("p1", "/at use King");
        assertNull(p1.getPotionEffect(SPEED));
        assertNull(p1.getPotionEffect(JUMP));
        assertEquals(0, p1.getPotionEffect(NIGHT_VISION).getAmplifier());
        // Using the active title again turns it off.
        server.type("p1", "/at use King");
        assertLast(p1, "You have deactivated your title.");
        assertNull(p1.getPotionEffect(NIGHT_VISION));
        // The console is not a player, so use answers with its usage line.
        server.consoleCommand("at use King");
        assertLast(server.console, "/at use <title>");
    }

    @Test
    void titleExpiresIntoCooldown() throws Exception {
        give("Flash");
        server.type("p1", "/at use Flash");
        server.type("p1", "/at use Flash");
        // Timeline: on at 0 s, off after the second use, on again at 0.5 s. The check at 1.2 s
        // falls after the first activation's 1 s mark, and the one at 1.8 s after the second's 1.5
        // s mark, so by then Flash has expired and its cooldown has begun.
        Thread.sleep(500);
        server.type("p1", "/at use Flash");
        // the first activation's task must not end the second one
        Thread.sleep(700);
        assertEquals(1, p1.getPotionEffect(SPEED).getAmplifier());
        Thread.sleep(600);
        server.type("p1", "/at use Flash");
        assertLast(p1, "This title is on cooldown.");
        assertTrue(p1.received.contains("§8[§dAzenTitles§8] §fYour title has expired and has been deactivated."));
        assertNull(p1.getPotionEffect(SPEED));
        // The cooldown is stored as an end time on the System.currentTimeMillis scale, so right
        // after expiry it still lies in the future.
        assertTrue(read("players.yml").getLong("p1.cooldowns.Flash") > System.currentTimeMillis());
    }

    @Test
    void reloadReadsTitlesAgain() throws Exception {
        // Duke is added after startup, so only a reload can make it givable.
        Files.writeString(new File(data, "titles.yml").toPath(), TITLES + "Duke:\n  display name: '&bDuke'\n");
        server.type("p1", "/at reload");
        assertLast(p1, "You don't have permission.");
        server.consoleCommand("at reload");
        assertLast(server.console, "Plugin reloaded successfully!");
        give("Duke");
        server.type("p1", "/at use Duke");
        assertLast(p1, "You have successfully activated Duke");
    }

    @Test
    void createDialogueAddsTitle() throws Exception {
        // Made op so the create command's permission check passes.
        p1.setOp(true);
        server.type("p1", "/at create");
        // Name, display name, buffs as a comma list, then "soon" for the duration. The numeric
        // prompt rejects it and asks again, so the last line is the duration prompt.
        for (String line : List.of("Hero", "&aHero", "SPEED 2, JUMP 1", "soon"))
            server.type("p1", line);
        assertLast(p1, "Type the duration");
        // Duration 0, then cooldown 5, completes the dialogue.
        server.type("p1", "0");
        server.type("p1", "5");
        assertLast(p1, "Done!");
        YamlConfiguration titles = read("titles.yml");
        assertEquals("&aHero", titles.getString("Hero.display name"));
        // The comma list is split into one trimmed entry per buff.
        assertEquals(List.of("SPEED 2", "JUMP 1"), titles.getStringList("Hero.buff"));
        assertEquals(5, titles.getInt("Hero.cooldown"));
        // Titles already in the file survive the write.
        assertEquals("&eFlash", titles.getString("Flash.display name"));
        give("Hero");
        server.type("p1", "/at use Hero");
        assertEquals(2, p1.getPotionEffect(SPEED).getAmplifier());

        server.type("p1", "/at create");
        // Typing exit abandons the dialogue, which the plugin reports as cancelled.
        server.type("p1", "exit");
        assertLast(p1, "Conversation cancelled.");
        // The console is turned away before any prompt is sent.
        server.consoleCommand("at create");
        assertLast(server.console, "This command can only be used by players.");
    }

    @Test
    void placeholderGivesActiveDisplayName() {
        // With no active title the placeholder becomes empty instead of staying as raw text, so
        // the expansion answers with an empty string, not null.
        assertEquals("[]", PlaceholderAPI.setPlaceholders(p1, "[%azentitles_prefix%]"));
        give("King");
        server.type("p1", "/at use King");
        // The & color code comes back translated to §.
        assertEquals("[§6King]", PlaceholderAPI.setPlaceholders(p1, "[%azentitles_prefix%]"));
    }

    @Test
    void quitSavesOwnedTitles() throws Exception {
        // Quitting fires PlayerListener's save, so the owned title reaches players.yml without a
        // restart and survives one.
        give("King");
        server.quit("p1");
        assertEquals(List.of("King"), read("players.yml").getStringList("p1.ownedTitles"));
        restart();
        server.type("p1", "/at use King");
        assertLast(p1, "You have successfully activated King");
    }

    @Test
    void configCanDisableTitleScreen() throws Exception {
        // Written before restart, since the option is read at enable.
        Files.writeString(new File(data, "config.yml").toPath(), "disable-title-message: true\n");
        restart();
        give("King");
        server.type("p1", "/at use King");
        assertLast(p1, "You have successfully activated King");
        assertFalse(p1.received.stream().anyMatch(line -> line.startsWith("title screen")));
    }

    @Test
    void unknownSubcommandGetsUsage() {
        // An unknown subcommand gets the full usage line listing every subcommand.
        server.type("p1", "/at nonsense");
        assertLast(p1, "/at [give <player> <title> | use <title> | reload | create]");
    }
}
