/*
 * Plugin entry point that holds the shared state. This is a static map of title definitions loaded
 * from titles.yml and a static map of per-player records, keyed by player name, that is kept in
 * players.yml. onEnable loads titles, then player data, then config options, and only then
 * registers the command handlers, the placeholder expansion and the listener. Activation goes
 * through applyEffect, which turns buff strings into potion effects. It then goes through
 * scheduleDurationTask, whose task later removes those effects, clears the active title, starts
 * the cooldown and saves.
 */
package com.telleto.AzenTitles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

	private static final Logger logger = Logger.getLogger("Minecraft");

	// Title and player data
	public static final Map<String, TitleConfig> titles = new HashMap<>();
	/**
	 * Player data uses a ConcurrentHashMap, while titles is a plain HashMap that is changed by
	 * loadTitles and by the creation conversation.
	 */
	public static final Map<String, PlayerData> playerData = new ConcurrentHashMap<>();

	// Boolean to manage configs
	public static boolean disableTitleMessage = false;

	// Initialize plugin
	@Override
	public void onEnable() {
		saveDefaultConfig();
		// With replace set to false, an existing titles.yml is kept and only a missing file is
		// copied from the jar.
		saveResource("titles.yml", false);
		loadTitles();
		loadPlayerData();
		loadConfigOptions();
		getCommand("azentitles").setExecutor(new CommandHandler(this));
		getCommand("at").setExecutor(new CommandHandler(this));
		new TitlePlaceholder(this).register();
		registerEvents();
	}

	// Reload the plugin
	public void reload() {
		// Saving must come first: loadPlayerData clears the map and rereads the file, so grants
		// and cooldowns held only in memory would otherwise be lost.
		savePlayerData();
		reloadConfig();
		loadTitles();
		loadPlayerData();
		loadConfigOptions();
		// A new expansion object with the same identifier is unregistered and then registered
		// again.
		new TitlePlaceholder(this).unregister();
		new TitlePlaceholder(this).register();
		getLogger().info("AzenTitles reloaded!");
	}

	private void registerEvents() {
		Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
	}

	// Loads titles.yml
	private void loadTitles() {
		File file = new File(getDataFolder(), "titles.yml");
		if (!file.exists())
			saveResource("titles.yml", false);
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
			// The map is cleared only after the file has parsed, so a load failure leaves the
			// previous titles in place.
			titles.clear();
			// Each top-level key is a title name with 'display name', 'buff', 'duration' and
			// 'cooldown' under it; missing numbers read as 0, which means a permanent title with
			// no cooldown.
			for (String key : config.getKeys(false)) {
				TitleConfig title = new TitleConfig();
				title.displayName = config.getString(key + ".display name");
				title.buffs = config.getStringList(key + ".buff");
				title.duration = config.getInt(key + ".duration");
				title.cooldown = config.getInt(key + ".cooldown");
				titles.put(key, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads player data
	private void loadPlayerData() {
		File file = new File(getDataFolder(), "players.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unlike titles, player data is cleared before parsing, so a parse failure leaves the map
		// empty.
		playerData.clear();
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
			for (String playerName : config.getKeys(false)) {
				PlayerData data = new PlayerData();
				// A missing activeTitle reads as the empty string, which the placeholder treats
				// the same as null.
				data.activeTitle = config.getString(playerName + ".activeTitle", "");
				data.ownedTitles = new HashSet<>(config.getStringList(playerName + ".ownedTitles"));
				ConfigurationSection cooldownsSection = config.getConfigurationSection(playerName + ".cooldowns");
				if (cooldownsSection != null) {
					for (String title : cooldownsSection.getKeys(false)) {
						// Values are the absolute end times in milliseconds written by the expiry
						// task.
						data.cooldowns.put(title, cooldownsSection.getLong(title));
					}
				}
				playerData.put(playerName, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads config.yml
	private void loadConfigOptions() {
		disableTitleMessage = getConfig().getBoolean("disable-title-message", false);
	}

	// Save player data
	public void savePlayerData() {
		File file = new File(getDataFolder(), "players.yml");
		YamlConfiguration config = new YamlConfiguration();
		for (Map.Entry<String, PlayerData> entry : playerData.entrySet()) {
			String playerName = entry.getKey();
			PlayerData data = entry.getValue();
			config.set(playerName + ".activeTitle", data.activeTitle);
			config.set(playerName + ".ownedTitles", new ArrayList<>(data.ownedTitles));
			// The cooldown map is written as a nested section, the shape loadPlayerData reads back
			// through getConfigurationSection.
			config.set(playerName + ".cooldowns", data.cooldowns);
		}
		try {
			// The file is rebuilt from memory on each save, so it holds exactly the players
			// currently in the map.
			config.save(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Title info container
	public static class TitleConfig {
		String displayName;
		/**
		 * Each entry is 'EFFECT' or 'EFFECT AMPLIFIER', separated by a single space.
		 */
		List<String> buffs;
		int duration;
		int cooldown;
	}

	// Player info container
	public static class PlayerData {
		String activeTitle = "";
		Map<String, Long> cooldowns = new HashMap<>();
		Set<String> ownedTitles = new HashSet<>();
	}

	// Apply effects
	public void applyEffect(Player player, List<String> buffs, int duration) {
		// Converts seconds to ticks at 20 per second: duration 30 gives 600 ticks, and 0 gives
		// Integer.MAX_VALUE for an effectively permanent effect.
		int durTicks = (duration == 0) ? Integer.MAX_VALUE : duration * 20;
		for (String buff : buffs) {
			String[] parts = buff.split(" ");
			String effectName = parts[0];
			// The amplifier is zero-based, so 'SPEED 1' gives level II, and a bare 'SPEED' gives
			// level I.
			int amplifier = (parts.length > 1) ? Integer.parseInt(parts[1]) : 0;
			// Unknown effect names look up as null and are skipped without a message.
			PotionEffectType effectType = PotionEffectType.getByName(effectName);
			if (effectType != null) {
				player.addPotionEffect(new PotionEffect(effectType, durTicks, amplifier));
			}
		}
	}

	// Remove effects
	public void removeEffect(Player player, List<String> buffs) {
		for (String buff : buffs) {
			String[] parts = buff.split(" ");
			String effectName = parts[0];
			// Removes the whole effect type from the player, whatever amplifier or source it came
			// from.
			PotionEffectType effectType = PotionEffectType.getByName(effectName);
			if (effectType != null) {
				player.removePotionEffect(effectType);
			}
		}
	}

	// Latest duration task per player; an older one must not end a later activation
	private final Map<String, BukkitRunnable> durationTasks = new HashMap<>();

	// title duration
	public void scheduleDurationTask(Player player, String titleName, int duration, int cooldown) {
		// Permanent titles get no task, so they never expire or start a cooldown.
		if (duration == 0)
			return;
		int durationTicks = duration * 20;
		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {
				PlayerData data = playerData.get(player.getName());
				// Acts only if this is the latest activation and its title is still active; if the
				// player switched, turned it off or used it again, the task does nothing.
				if (durationTasks.get(player.getName()) == this && data != null && titleName.equals(data.activeTitle)) {
					TitleConfig title = titles.get(titleName);
					if (title != null) {
						removeEffect(player, title.buffs);
						data.activeTitle = null;
						// Turns cooldown seconds into an absolute end time: a cooldown of 60 at
						// time T stores T + 60000 ms.
						data.cooldowns.put(titleName, System.currentTimeMillis() + (cooldown * 1000L));
						savePlayerData();
						player.sendMessage("§8[§dAzenTitles§8] §fYour title has expired and has been deactivated.");
					}
				}
			}
		};
		// The task is recorded before it is scheduled, so the identity check in run always
		// compares against the newest activation.
		durationTasks.put(player.getName(), task);
		task.runTaskLater(this, durationTicks);
	}

    public static Map<String, TitleConfig> getTitles() {
        return titles;
    }

    public static Map<String, PlayerData> getPlayerData() {
        return playerData;
    }

	public static boolean isDisableTitleMessage() {
		return disableTitleMessage;
	}
}
