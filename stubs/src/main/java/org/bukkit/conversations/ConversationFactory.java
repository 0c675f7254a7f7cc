// Stand-in for Bukkit's org.bukkit.conversations.ConversationFactory.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ConversationFactory {

    boolean modal = true;
    boolean localEcho = true;
    Prompt firstPrompt;
    String escapeSequence;
    String nonPlayerMessage;
    final List<ConversationAbandonedListener> abandonedListeners = new ArrayList<>();

    public ConversationFactory(JavaPlugin plugin) {
    }

    // A modal conversation keeps other players' chat from its player
    public ConversationFactory withModality(boolean modal) {
        this.modal = modal;
        return this;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    // Echo sends each input back to its player
    public ConversationFactory withLocalEcho(boolean localEcho) {
        this.localEcho = localEcho;
        return this;
    }

    public ConversationFactory withEscapeSequence(String escapeSequence) {
        // A second call replaces the sequence here, whereas Bukkit adds another canceller, so each
        // given sequence ends the conversation.
        this.escapeSequence = escapeSequence;
        return this;
    }

    public ConversationFactory thatExcludesNonPlayersWithMessage(String message) {
        this.nonPlayerMessage = message;
        return this;
    }

    public ConversationFactory addConversationAbandonedListener(ConversationAbandonedListener listener) {
        abandonedListeners.add(listener);
        return this;
    }

    public Conversation buildConversation(CommandSender forWhom) {
        return new Conversation(this, forWhom);
    }
}
