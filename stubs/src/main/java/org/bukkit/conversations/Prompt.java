// Stand-in for Bukkit's org.bukkit.conversations.Prompt: one step of a conversation.
package org.bukkit.conversations;

public interface Prompt {

    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    // The next step, or END_OF_CONVERSATION
    Prompt acceptInput(ConversationContext context, String input);
}
