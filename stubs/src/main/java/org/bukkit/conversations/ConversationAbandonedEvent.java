// Stand-in for Bukkit's org.bukkit.conversations.ConversationAbandonedEvent.
package org.bukkit.conversations;

public class ConversationAbandonedEvent {

    private final boolean gracefulExit;

    public ConversationAbandonedEvent(boolean gracefulExit) {
        this.gracefulExit = gracefulExit;
    }

    // True when the last prompt ended it, false when the escape sequence did
    public boolean gracefulExit() {
        return gracefulExit;
    }
}
