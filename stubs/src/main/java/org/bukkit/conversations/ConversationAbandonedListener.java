// Stand-in for Bukkit's org.bukkit.conversations.ConversationAbandonedListener.
package org.bukkit.conversations;

public interface ConversationAbandonedListener {

    void conversationAbandoned(ConversationAbandonedEvent abandonedEvent);
}
