// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public boolean canRegister() {
        return true;
    }

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /**
     * Abstract here; in PlaceholderAPI this method has a default body that returns null.
     */
    public abstract String onPlaceholderRequest(Player player, String params);

    // Replaces an expansion registered under the same identifier
    public boolean register() {
        if (!canRegister())
            return false;
        PlaceholderAPI.expansions.put(getIdentifier().toLowerCase(), this);
        return true;
    }

    public void unregister() {
        PlaceholderAPI.expansions.remove(getIdentifier().toLowerCase());
    }
}
