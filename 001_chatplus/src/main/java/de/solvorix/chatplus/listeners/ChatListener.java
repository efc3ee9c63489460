/*
 * Takes over chat delivery: it cancels the normal chat event and sends each recipient a clickable
 * JSON message built from the sender's group format. The format is chosen by the sender's Vault
 * primary group through the maps MoChat fills in onEnable. Prefix, name and suffix each become a
 * component with optional hover text and click action, followed by the message. The whole message
 * is serialised once and sent as a raw 1.8 chat packet.
 */
package de.solvorix.chatplus.listeners;

import de.solvorix.chatplus.MoChat;
import de.solvorix.chatplus.objects.GroupFormat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        // Respects cancellations made by listeners at lower priorities, which run first.
        if (e.isCancelled()) return;
        // Cancelling stops the server from sending its own plain version, while the recipient set
        // can still be read below.
        e.setCancelled(true);
        Player p = e.getPlayer();

        GroupFormat gf = MoChat.groupFormats.get(MoChat.perms.getPrimaryGroup(p));

        // The event is already cancelled here, so a player whose group has no format sends no
        // message to anyone.
        if (gf == null) return;

        TextComponent prefix = new TextComponent(gf.getPrefixFormat().getText());
        if (gf.getPrefixFormat().getTooltip() != null)
            prefix.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getPrefixFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        if (gf.getPrefixFormat().getCommand() != null)
            prefix.setClickEvent(new ClickEvent((gf.getPrefixFormat().isCommandURL()) ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND, gf.getPrefixFormat().getCommand().replace("%player_name%", p.getDisplayName())));

        TextComponent name = new TextComponent(gf.getNameFormat().getText().replace("%player_name%", p.getDisplayName()));
        if (gf.getNameFormat().getTooltip() != null)
            name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getNameFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        if (gf.getNameFormat().getCommand() != null)
            name.setClickEvent(new ClickEvent((gf.getNameFormat().isCommandURL()) ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND, gf.getNameFormat().getCommand().replace("%player_name%", p.getDisplayName())));

        TextComponent suffix = new TextComponent(gf.getSuffixFormat().getText());
        if (gf.getSuffixFormat().getTooltip() != null)
            suffix.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getSuffixFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        if (gf.getSuffixFormat().getCommand() != null)
            suffix.setClickEvent(new ClickEvent((gf.getSuffixFormat().isCommandURL()) ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND, gf.getSuffixFormat().getCommand().replace("%player_name%", p.getDisplayName())));

        // An empty root holds the four parts as children, so each part keeps its own hover, click
        // and colours.
        TextComponent formatted = new TextComponent("");
        formatted.addExtra(prefix);
        formatted.addExtra(name);
        formatted.addExtra(suffix);
        // Colour codes in the typed message are translated only for senders with mochat.color;
        // other players' '&' codes stay as plain text.
        formatted.addExtra((p.hasPermission("mochat.color")) ? ChatColor.translateAlternateColorCodes('&', e.getMessage()) : e.getMessage());

        // Send the JSON component as a raw chat packet to every recipient
        PacketPlayOutChat packet = new PacketPlayOutChat(IChatBaseComponent.ChatSerializer.a(ComponentSerializer.toString(formatted)));

        // One packet object is built once and sent to every recipient.
        e.getRecipients().parallelStream().forEach(player -> ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet));
    }
}
