// Stand-in for Bukkit's org.bukkit.conversations.StringPrompt: takes any text.
package org.bukkit.conversations;

public abstract class StringPrompt implements Prompt {
}
