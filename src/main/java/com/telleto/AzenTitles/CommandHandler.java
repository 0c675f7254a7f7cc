/*
 * Routes the azentitles and at commands to four subcommands (give, use, reload and create), and
 * prints a help list when no arguments are given. Give and use read and change the static title
 * and player maps on Main directly. Use also calls back into the plugin instance to apply or
 * remove potion effects and to schedule the expiry task. Reload and create hand off to Main.reload
 * and to a TitleCreationPrompt conversation. Each recognised branch returns true so Bukkit prints
 * no usage line, while an unmatched command name or subcommand falls through to false.
 */
package com.telleto.AzenTitles;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {

    /**
     * Plugin instance used for effect handling, expiry scheduling, reload and as the owner of the
     * creation conversation.
     */
    private final Main plugin;

    public CommandHandler(Main plugin) {
        this.plugin = plugin;
    }

    @SuppressWarnings("removal")
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Both names are accepted because Main registers a handler of this class for each command.
        if (cmd.getName().equalsIgnoreCase("azentitles") || cmd.getName().equalsIgnoreCase("at")) {

            if (args.length == 0) {
                sender.sendMessage("§fPlugin by Mirelo");
                sender.sendMessage("§8[§dAzenTitles§8]§f /at give <player> <title> §7Gives a title to a player, it is CaSeSeNSItivE");
                sender.sendMessage("§8[§dAzenTitles§8]§f /at use <title> §7Activates and Deactivates a title, it is CaSeSeNSItivE");
                sender.sendMessage("§8[§dAzenTitles§8]§f /at reload §7Reloads the plugin");
                sender.sendMessage("§8[§dAzenTitles§8]§f /at create §7Creates a new title");
                sender.sendMessage("§f-end-");              
                return true;
            }

            // Only the subcommand is lowercased; player and title arguments keep their case, so
            // title lookups stay case-sensitive.
            String subcmd = args[0].toLowerCase();

            // /at give <player> <title>
            if (subcmd.equals("give")) {
                // Too few arguments and a missing admin permission both get the same usage line
                // rather than a permission message.
                if (args.length < 3 || !sender.hasPermission("azentitles.admin")) {
                	sender.sendMessage("§8[§dAzenTitles§8]§f /at give <player> <title> §7Gives a title to a player, it is CaSeSeNSItivE");
                    return true;
                }
                String playerName = args[1];
                String titleName = args[2];
                // Matches online players by exact name only, so an offline player gets 'Player not
                // found' even if stored data exists for them.
                Player target = Bukkit.getPlayerExact(playerName);
                if (target == null) {
                    sender.sendMessage("§8[§dAzenTitles§8]§cPlayer not found.");
                    return true;
                }
                if (!Main.titles.containsKey(titleName)) {
                    sender.sendMessage("§8[§dAzenTitles§8]§cTitle not found, it is CaSeSeNSItivE");
                    return true;
                }
                // Player data is keyed by player name, and a first-time recipient gets a fresh
                // record; giving a title already owned changes nothing because ownedTitles is a
                // set. Nothing is written to players.yml here.
                Main.PlayerData data = Main.playerData.computeIfAbsent(target.getName(), k -> new Main.PlayerData());
                data.ownedTitles.add(titleName);
                sender.sendMessage("Title given to " + target.getName());
                return true;
            }

            // /at use <title>
            if (subcmd.equals("use")) {
                // Console senders are turned away here because the branch casts the sender to
                // Player below.
                if (args.length < 2 || !(sender instanceof Player) || !sender.hasPermission("azentitles.use")) {
                	sender.sendMessage("§8[§dAzenTitles§8]§f /at use <title> §7Activates and Deactivates a title, it is CaSeSeNSItivE");
                    return true;
                }
                Player player = (Player) sender;
                String titleName = args[1];
                if (!Main.titles.containsKey(titleName)) {
                    player.sendMessage("§8[§dAzenTitles§8] §cTitle not found, it is CaSeSeNSItivE.");
                    return true;
                }
                Main.PlayerData data = Main.playerData.computeIfAbsent(player.getName(), k -> new Main.PlayerData());
                if (!data.ownedTitles.contains(titleName)) {
                    player.sendMessage("§8[§dAzenTitles§8] §cYou don't have this title.");
                    return true;
                }
                Main.TitleConfig title = Main.titles.get(titleName);

                // Deactivate if already active
                if (data.activeTitle != null && data.activeTitle.equals(titleName)) {
                    data.activeTitle = null;
                    plugin.removeEffect(player, title.buffs);
                    player.sendMessage("§8[§dAzenTitles§8] §fYou have deactivated your title.");
                    return true;
                }

                // Check cooldown
                long cooldownEnd = data.cooldowns.getOrDefault(titleName, 0L);
                if (cooldownEnd > System.currentTimeMillis()) {
                    player.sendMessage("§8[§dAzenTitles§8]§cThis title is on cooldown.");
                    return true;
                }

                // Deactivate previous title
                if (data.activeTitle != null) {
                    // The previous title may have been dropped from titles.yml since it was
                    // activated, so its config can be null, and its effects are then left on the
                    // player.
                    Main.TitleConfig prevTitle = Main.titles.get(data.activeTitle);
                    if (prevTitle != null) {
                        plugin.removeEffect(player, prevTitle.buffs);
                    }
                }

                // Activates title
                data.activeTitle = titleName;
                // A duration of 0 makes the effects last Integer.MAX_VALUE ticks, and
                // scheduleDurationTask then schedules nothing.
                plugin.applyEffect(player, title.buffs, title.duration);
                if (!Main.isDisableTitleMessage()) {
                    // Fade-in, stay and fade-out are in ticks: 10, 30, 10 is half a second in, 1.5
                    // seconds shown and half a second out.
                    player.sendTitle(ChatColor.translateAlternateColorCodes('&', title.displayName), "", 10, 30, 10);
                }
                // Scheduling replaces the player's previous task entry, so an expiry still pending
                // from an earlier activation no longer acts.
                plugin.scheduleDurationTask(player, titleName, title.duration, title.cooldown);
                player.sendMessage("§8[§dAzenTitles§8] §fYou have successfully activated " + titleName + "§f!");
                return true;
            }

            // /at reload
            if (subcmd.equals("reload")) {
                if (!sender.hasPermission("azentitles.admin")) {
                	sender.sendMessage("§8[§dAzenTitles§8]§f You don't have permission.");
                    return true;
                }
                plugin.reload();
                sender.sendMessage("§8[§dAzenTitles§8]§aPlugin reloaded successfully!");
                return true;
            }

            // /at create
            if (subcmd.equals("create")) {
                if (!sender.hasPermission("azentitles.admin")) {
                	sender.sendMessage("§8[§dAzenTitles§8]§f You don't have permission.");
                    return true;
                }
                if (!(sender instanceof Player player)) {
                	sender.sendMessage("§8[§dAzenTitles§8] §cThis command can only be used by players.");
                    return true;
                }
                // The conversation writes titles.yml itself; nothing is saved by this branch.
                new TitleCreationPrompt(plugin).startConversation(player);
                return true;
            }
            
        }

        return false;
    }
}
