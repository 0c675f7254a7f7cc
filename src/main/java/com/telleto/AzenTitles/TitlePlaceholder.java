/*
 * Provides a PlaceholderAPI expansion under the identifier azentitles. Its only param is prefix,
 * which returns the colored display name of the player's active title; any other param or missing
 * data gives an empty string.
 */
package com.telleto.AzenTitles;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TitlePlaceholder extends PlaceholderExpansion {

    private final Main plugin;

    public TitlePlaceholder(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canRegister() {
        // Registration is always allowed, with no check for other plugins.
        return true;
    }

    @Override
    public String getIdentifier() {
        return "azentitles";
    }

    @Override
    public String getAuthor() {
        return "Tovrin";
    }

    @Override
    public String getVersion() {
        return "1.2";
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null || params == null) return "";
        if (params.equals("prefix")) {
            Main.PlayerData data = Main.getPlayerData().get(player.getName());
            // Both null (after deactivation or expiry) and empty (the load default) mean the
            // player has no active title.
            if (data == null || data.activeTitle == null || data.activeTitle.isEmpty()) {
                return "";
            }
            Main.TitleConfig title = Main.getTitles().get(data.activeTitle);
            if (title == null) return "";
            return ChatColor.translateAlternateColorCodes('&', title.displayName);
        }
        return "";
    }
}
