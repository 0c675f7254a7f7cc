/*
 * Runs an in-chat conversation that asks for a new title's name, display name, buffs, duration and
 * cooldown, one prompt at a time. Each answer goes into the conversation's session data. The final
 * prompt builds a Main.TitleConfig from that data and puts it straight into the shared title map.
 * It then merges the title into titles.yml, so the title can be given at once even though the
 * closing message asks for a reload.
 */
package com.telleto.AzenTitles;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.NumericPrompt;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleCreationPrompt {

    private final JavaPlugin plugin;

    public TitleCreationPrompt(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void startConversation(Player player) {
        // The conversation is modal, so the player's chat goes to the prompts; with local echo
        // off, answers are not echoed back, and typing exit abandons the conversation at any step.
        ConversationFactory factory = new ConversationFactory(plugin)
                .withModality(true)
                .withFirstPrompt(new TitleNamePrompt())
                .withLocalEcho(false)
                .withEscapeSequence("exit")
                .thatExcludesNonPlayersWithMessage("Go away evil console!")
                .addConversationAbandonedListener(new ConversationAbandonedListener() {
                    @Override
                    public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
                        // Leaving through the exit escape is not a graceful exit, while reaching
                        // END_OF_CONVERSATION is, so only a cancelled creation shows this message.
                        if (!abandonedEvent.gracefulExit()) {
                            player.sendMessage("§8[§dAzenTitles§8] §cConversation cancelled. Type /at create to start again.");
                        }
                    }
                });

        Conversation conversation = factory.buildConversation(player);
        conversation.begin();
    }

    private class TitleNamePrompt extends StringPrompt {
        @Override
        public String getPromptText(ConversationContext context) {
            return "§8[§dAzenTitles§8] §fType the name of the title §a(type §cexit §ato cancel)§f";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            // Stored exactly as typed; it becomes the YAML key in titles.yml and the
            // case-sensitive name used by give and use.
            context.setSessionData("titleName", input);
            return new DisplayNamePrompt();
        }
    }

    private class DisplayNamePrompt extends StringPrompt {
        @Override
        public String getPromptText(ConversationContext context) {
            return "§8[§dAzenTitles§8] §fType the display name (use & for colors):";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            // Color codes stay as typed with '&' and are translated only when the title is shown.
            context.setSessionData("displayName", input);
            return new BuffsPrompt();
        }
    }

    private class BuffsPrompt extends StringPrompt {
        @Override
        public String getPromptText(ConversationContext context) {
            return "§8[§dAzenTitles§8] §fType the buffs with the format BUFF1 AMPLIFIER1, BUFF2 AMPLIFIER2, etc.:";
        }

        @Override
        public Prompt acceptInput(ConversationContext context, String input) {
            // Splits on commas plus any whitespace after them: 'SPEED 1, JUMP 2' gives ['SPEED 1',
            // 'JUMP 2'], the form applyEffect and removeEffect parse.
            context.setSessionData("buffs", Arrays.asList(input.split(",\\s*")));
            return new DurationPrompt();
        }
    }

    private class DurationPrompt extends NumericPrompt {
        @Override
        public String getPromptText(ConversationContext context) {
            return "§8[§dAzenTitles§8] §fType the duration (seconds):";
        }

        @Override
        protected Prompt acceptValidatedInput(ConversationContext context, Number input) {
            // NumericPrompt rejects non-numeric input before this runs; intValue drops any
            // fraction, so 2.7 becomes 2.
            context.setSessionData("duration", input.intValue());
            return new CooldownPrompt();
        }
    }

    private class CooldownPrompt extends NumericPrompt {
        @Override
        public String getPromptText(ConversationContext context) {
            return "§8[§dAzenTitles§8] §fType the cooldown (seconds):";
        }

        @Override
        protected Prompt acceptValidatedInput(ConversationContext context, Number input) {
            context.setSessionData("cooldown", input.intValue());

            String titleName = (String) context.getSessionData("titleName");
            String displayName = (String) context.getSessionData("displayName");
            @SuppressWarnings("unchecked")
            List<String> buffs = (List<String>) context.getSessionData("buffs");
            // Both numeric prompts stored Integer values, so these casts unbox them.
            int duration = (int) context.getSessionData("duration");
            int cooldown = (int) context.getSessionData("cooldown");

            Main.TitleConfig title = new Main.TitleConfig();
            title.displayName = displayName;
            title.buffs = buffs;
            title.duration = duration;
            title.cooldown = cooldown;

            // The in-memory map is updated before the file write, so even if the save fails the
            // title stays usable until the next reload.
            Main.titles.put(titleName, title);
            File file = new File(plugin.getDataFolder(), "titles.yml");
            YamlConfiguration config = new YamlConfiguration();
            try {
                // Loading the existing file first keeps the other titles, and a title with the
                // same name is overwritten key by key.
                if (file.exists()) {
                    config.load(file);
                }
                config.set(titleName + ".display name", displayName);
                config.set(titleName + ".buff", buffs);
                config.set(titleName + ".duration", duration);
                config.set(titleName + ".cooldown", cooldown);
                config.save(file);
            } catch (Exception e) {
                e.printStackTrace();
                context.getForWhom().sendRawMessage("§8[§dAzenTitles§8] §cCould not save titles.yml; see the console.");
                return Prompt.END_OF_CONVERSATION;
            }

            context.getForWhom().sendRawMessage("§8[§dAzenTitles§8] §aDone! Type /at reload to apply changes.");

            return Prompt.END_OF_CONVERSATION;
        }
    }
}
