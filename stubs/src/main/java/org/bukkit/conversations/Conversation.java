// Stand-in for Bukkit's org.bukkit.conversations.Conversation: takes its player's chat lines
// while it runs.
package org.bukkit.conversations;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Conversation {

    private final ConversationFactory factory;
    private final ConversationContext context;
    private Prompt prompt;

    Conversation(ConversationFactory factory, CommandSender forWhom) {
        this.factory = factory;
        this.context = new ConversationContext(forWhom);
        this.prompt = factory.firstPrompt;
    }

    public boolean isModal() {
        return factory.modal;
    }

    // Sends the first prompt, or the factory's message to a non-player it excludes
    public void begin() {
        CommandSender forWhom = context.getForWhom();
        if (factory.nonPlayerMessage != null && !(forWhom instanceof Player)) {
            forWhom.sendRawMessage(factory.nonPlayerMessage);
            return;
        }
        forWhom.conversation = this;
        // Every prompt here waits for a typed line, while Bukkit moves straight past a prompt
        // whose blocksForInput gives false.
        forWhom.sendRawMessage(prompt.getPromptText(context));
    }

    public void acceptInput(String input) {
        CommandSender forWhom = context.getForWhom();
        if (factory.localEcho)
            forWhom.sendRawMessage(input);
        if (input.equals(factory.escapeSequence)) {
            abandon(false);
            return;
        }
        prompt = prompt.acceptInput(context, input);
        if (prompt == Prompt.END_OF_CONVERSATION)
            abandon(true);
        else
            forWhom.sendRawMessage(prompt.getPromptText(context));
    }

    private void abandon(boolean gracefulExit) {
        context.getForWhom().conversation = null;
        for (ConversationAbandonedListener listener : factory.abandonedListeners)
            listener.conversationAbandoned(new ConversationAbandonedEvent(gracefulExit));
    }
}
