// Stand-in for Bukkit's org.bukkit.command.CommandSender, and the console itself: it prints what
// it receives with its name.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.conversations.Conversation;

public class CommandSender {

    private final String name;
    private boolean op;
    // Everything this sender was sent or shown, oldest first
    public final List<String> received = new ArrayList<>();
    // The conversation that takes this sender's chat lines, if any
    public Conversation conversation;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // Operators and the console have every permission, others those that default to true
    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().defaultPermissions.contains(permission);
    }

    public void sendMessage(String message) {
        show(message);
    }

    public void sendRawMessage(String message) {
        show(message);
    }

    protected void show(String text) {
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }
}
