// Stand-in for Bukkit's org.bukkit.conversations.NumericPrompt: asks again until a number is typed.
package org.bukkit.conversations;

import java.math.BigDecimal;

public abstract class NumericPrompt implements Prompt {

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        BigDecimal number;
        try {
            number = new BigDecimal(input.trim());
        } catch (NumberFormatException e) {
            // Bukkit sends no text here by default; this stub sends a fixed one.
            context.getForWhom().sendRawMessage("That is not a number.");
            return this;
        }
        return acceptValidatedInput(context, number);
    }

    protected abstract Prompt acceptValidatedInput(ConversationContext context, Number input);
}
