/*
 * Replaces normal chat delivery with clickable, hoverable messages. At HIGHEST priority it cancels
 * the event and finds the format for the sender's primary group. It then builds a component of
 * prefix, display name, suffix and message, and sends it as one raw chat packet to every
 * recipient. It relies on MoChat having set perms and filled groupFormats, and on the v1_8_R2
 * server internals.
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
import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        // An event already cancelled by another listener is left alone and nothing is sent.
        if (e.isCancelled()) {
            return;
        }
        // Cancelling stops the server's own plain broadcast. Because this happens before the
        // lookup, a sender whose group has no format gets no message delivered for this event.
        e.setCancelled(true);
        Player p = e.getPlayer();
        // The Vault primary group name must exactly match a key under "Groups"; map lookups are
        // case-sensitive.
        GroupFormat gf = MoChat.groupFormats.get(MoChat.perms.getPrimaryGroup(p));
        if (gf == null) {
            return;
        }
        TextComponent prefix = new TextComponent(gf.getPrefixFormat().getText());
        if (gf.getPrefixFormat().getTooltip() != null) {
            // "%player_name%" in a tooltip is replaced by the sender's display name, e.g. "Profile
            // of %player_name%" shows "Profile of Steve".
            prefix.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getPrefixFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        }
        if (gf.getPrefixFormat().getCommand() != null) {
            prefix.setClickEvent(new ClickEvent((gf.getPrefixFormat().isCommandURL() ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND), gf.getPrefixFormat().getCommand().replace("%player_name%", p.getDisplayName())));
        }
        // The name part always shows the display name; the group format only adds hover and click
        // behaviour to it.
        TextComponent name = new TextComponent(p.getDisplayName());
        if (gf.getNameFormat().getTooltip() != null) {
            name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getNameFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        }
        if (gf.getNameFormat().getCommand() != null) {
            name.setClickEvent(new ClickEvent((gf.getNameFormat().isCommandURL() ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND), gf.getNameFormat().getCommand().replace("%player_name%", p.getDisplayName())));
        }
        TextComponent suffix = new TextComponent(gf.getSuffixFormat().getText());
        if (gf.getSuffixFormat().getTooltip() != null) {
            suffix.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(gf.getSuffixFormat().getTooltip().replace("%player_name%", p.getDisplayName())).create()));
        }
        if (gf.getSuffixFormat().getCommand() != null) {
            suffix.setClickEvent(new ClickEvent((gf.getSuffixFormat().isCommandURL() ? ClickEvent.Action.OPEN_URL : ClickEvent.Action.SUGGEST_COMMAND), gf.getSuffixFormat().getCommand().replace("%player_name%", p.getDisplayName())));
        }
        // An empty root holds the four parts as siblings, so each part's hover and click stay
        // limited to its own text.
        TextComponent formatted = new TextComponent("");
        formatted.addExtra(prefix);
        formatted.addExtra(name);
        formatted.addExtra(suffix);
        // The message's '&' codes are translated only for senders with mochat.color; others see
        // them literally.
        formatted.addExtra((p.hasPermission("mochat.color") ? ChatColor.translateAlternateColorCodes('&', e.getMessage()) : e.getMessage()));
        // The component goes through JSON to reach the server's own chat type, and the packet is
        // built once and reused for every recipient.
        PacketPlayOutChat packet = new PacketPlayOutChat(IChatBaseComponent.ChatSerializer.a(ComponentSerializer.toString(formatted)));
        // Recipients come from the event, so any filtering done by earlier listeners is kept. The
        // cast to CraftPlayer ties delivery to that server implementation.
        e.getRecipients().parallelStream().forEach(player -> ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet));
    }
}
