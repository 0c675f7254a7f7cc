// Stand-in for Bukkit's org.bukkit.conversations.ConversationContext.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;

public class ConversationContext {

    private final CommandSender forWhom;
    private final Map<Object, Object> sessionData = new HashMap<>();

    /**
     * Session data starts empty here; Bukkit's constructor also takes the plugin and a map of
     * initial session data.
     */
    public ConversationContext(CommandSender forWhom) {
        this.forWhom = forWhom;
    }

    public CommandSender getForWhom() {
        return forWhom;
    }

    public Object getSessionData(Object key) {
        return sessionData.get(key);
    }

    public void setSessionData(Object key, Object value) {
        sessionData.put(key, value);
    }
}
