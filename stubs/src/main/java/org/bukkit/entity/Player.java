// Stand-in for Bukkit's org.bukkit.entity.Player: prints the title screens and potion effects it
// would see.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender {

    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public Player(String name) {
        super(name);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title screen: " + title + " / " + subtitle);
    }

    // Replaces the effect of the same type
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        show("effect gained: " + effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null)
            show("effect lost: " + type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
