/*
 * Drives the MoChat plug-in end to end: start optionally writes a config, builds a Server for
 * v1_8_R2 in the JUnit temporary folder and enables the plug-in from plugin.yml, and join, chat
 * and dispatch then all act on that server, so start must come first in every test. StandInPlayer
 * records each chat packet a player gets as JSON. The tests compare that JSON with expected text
 * written in single quotes, which json turns into double quotes. A config written with write only
 * counts at enable or after a "mochat reload" dispatch; one test edits the static
 * MoChat.groupFormats map instead.
 */
package de.solvorix.chatplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvorix.chatplus.objects.GroupFormat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoChatTest {

    @TempDir
    File folder;
    private Server server;

    /** Enables the plug-in from its plugin.yml, the config's "Groups" written first when given. */
    private JavaPlugin start(boolean permissions, String groups) throws Exception {
        if (groups != null) {
            write("Groups:\n" + groups);
        }
        // With permissions false, no Vault Permission service is registered. The version string
        // picks the org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer class that join creates by
        // reflection.
        server = new Server("v1_8_R2", folder, permissions);
        return server.load(getClass().getClassLoader());
    }

    private Path config() {
        return folder.toPath().resolve("plugins/MoChat/config.yml");
    }

    /**
     * With no options, Files.write creates or truncates the file. With APPEND alone the file must
     * already exist, which holds once start has written the default config.
     */
    private void write(String text, OpenOption... options) throws Exception {
        Files.createDirectories(config().getParent());
        Files.write(config(), text.getBytes("UTF-8"), options);
    }

    /** The group's name, then text, tooltip and command of prefix, tooltip and command of name, and those of suffix. */
    private static String group(String... values) {
        // Needs exactly nine values, since name takes only tooltip and command. Each value sits in
        // YAML single quotes, so one holding a quote breaks the file. Example: group("admin",
        // "&c[Admin] ", "Staff", ...) begins "  admin: {prefix: {text: '&c[Admin] ', tooltip:
        // 'Staff',".
        return String.format("  %s: {prefix: {text: '%s', tooltip: '%s', command: '%s'}, name: {tooltip: '%s', command: '%s'},"
                + " suffix: {text: '%s', tooltip: '%s', command: '%s'}}\n", (Object[]) values);
    }

    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    void enableWritesConfigAndSendsOnePacketToEachRecipient() throws Exception {
        start(true, null);
        String text = new String(Files.readAllBytes(config()), "UTF-8");
        assertTrue(text.startsWith("# Format: <prefix><name><suffix><message>\nGroups:\n  default:\n"), text);
        // Splitting at each six-space-indented leaf key gives one piece more than there are keys.
        // So 8 means three keys each for prefix and suffix and two for name.
        assertEquals(8, text.split("\n      (text|tooltip|command): ").length - 1, text);
        StandInPlayer alice = server.join("Alice", "default");
        StandInPlayer bob = server.join("Bob", "default");
        // Server.chat makes every joined player a recipient. The event is cancelled, and each
        // recipient, the sender included, gets exactly one packet with prefix, name, suffix and
        // message in that order.
        assertTrue(server.chat("Alice", "hello").isCancelled());
        List<String> line = Arrays.asList(json("{'extra':[{'text':''},{'text':'Alice'},{'text':''},{'text':'hello'}],'text':''}"));
        assertEquals(line, alice.getReceived());
        assertEquals(line, bob.getReceived());
    }

    @Test
    void withoutPermissionPluginMoChatDisablesItself() throws Exception {
        // Without the Permission service the plug-in stays disabled, so chat passes uncancelled
        // and no packet is sent.
        JavaPlugin plugin = start(false, null);
        assertFalse(server.getPluginManager().isPluginEnabled(plugin));
        StandInPlayer alice = server.join("Alice", "default");
        assertFalse(server.chat("Alice", "hello").isCancelled());
        assertTrue(alice.getReceived().isEmpty());
    }

    @Test
    void reloadReadsGroupsAddedAndWritesDefaultBack() throws Exception {
        start(true, null);
        // The admin group is appended after the default. Its prefix command starting with https is
        // expected as an open_url click, its tooltip as a hover, and &c as §c.
        write(group("admin", "&c[Admin] ", "Staff", "https://example.org", "", "", "", "", ""), StandardOpenOption.APPEND);
        List<String> messages = new ArrayList<>();
        server.dispatch(messages::add, "mochat reload");
        StandInPlayer carol = server.join("Carol", "admin");
        server.chat("Carol", "hi");
        assertTrue(carol.getReceived().get(0).startsWith(json("{'extra':[{'clickEvent':{'action':'open_url','value':'https://example.org'},"
                + "'hoverEvent':{'action':'show_text','value':[{'text':'Staff'}]},'text':'§c[Admin] '}")));

        // The file now holds only admin, yet after reload it contains default again. Dan in
        // default can then chat, and Carol's count goes from 1 to 2, so both groups are in use.
        write("Groups:\n" + group("admin", "", "", "", "", "", "", "", ""));
        server.dispatch(messages::add, "mochat reload");
        assertTrue(new String(Files.readAllBytes(config()), "UTF-8").contains("\n  default:\n"));
        server.join("Dan", "default");
        server.chat("Dan", "still");
        assertEquals(2, carol.getReceived().size());

        // With no argument or an unknown one, the executor returns false. Server.dispatch then
        // sends the usage with <command> replaced by the label, which yields /mochat reload.
        server.dispatch(messages::add, "mochat");
        server.dispatch(messages::add, "mochat foo");
        assertEquals(Arrays.asList("MoChat config reloaded.", "MoChat config reloaded.", "/mochat reload", "/mochat reload"), messages);
    }

    @Test
    void runtimeEditsShowInTheNextLine() throws Exception {
        start(true, null);
        StandInPlayer alice = server.join("Alice", "default");
        // The format object is used live, so edits show in the next line without a reload. The
        // name keeps the display name as text while its command, with %player_name% replaced,
        // becomes an open_url click.
        GroupFormat format = MoChat.groupFormats.get("default");
        format.setPrefix("[P] ");
        format.getNameFormat().setCommand("https://example.org/%player_name%");
        format.getSuffixFormat().setTooltip("tip");
        server.chat("Alice", "hi");
        assertEquals(json("{'extra':[{'text':'[P] '},{'clickEvent':{'action':'open_url','value':'https://example.org/Alice'},'text':'Alice'},"
                + "{'hoverEvent':{'action':'show_text','value':[{'text':'tip'}]},'text':''},{'text':'hi'}],'text':''}"), alice.getReceived().get(0));
    }

    @Test
    void formatRules() throws Exception {
        JavaPlugin plugin = start(true, group("default", "&a[VIP] ", "&6Hi %player_name%", "http://a.org/%player_name%", "", "/msg %player_name% &a", "", "", ""));
        // Only Alice has mochat.color, so her &b becomes §b, while Bob's &b below stays as typed.
        StandInPlayer alice = server.join("Alice", "default", "mochat.color");
        server.join("Bob", "default");
        // Ghost's group is not in the config, so his chat is cancelled and sends no packet.
        server.join("Ghost", "nogroup");
        server.chat("Alice", "&bhi");
        assertEquals(json("{'extra':[{'clickEvent':{'action':'open_url','value':'http://a.org/Alice'},'hoverEvent':{'action':'show_text','value':[{'text':'§6Hi Alice'}]},"
                + "'text':'§a[VIP] '},{'clickEvent':{'action':'suggest_command','value':'/msg Alice \\u0026a'},'text':'Alice'},{'text':''},{'text':'§bhi'}],'text':''}"), alice.getReceived().get(0));
        server.chat("Bob", "&bhi");
        assertTrue(alice.getReceived().get(1).endsWith(json("{'text':'\\u0026bhi'}],'text':''}")));

        assertTrue(server.chat("Ghost", "lost").isCancelled());
        // This listener cancels every chat at LOWEST priority, and Bob's muted line then adds no
        // packet for Alice.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void mute(AsyncPlayerChatEvent e) {
                e.setCancelled(true);
            }
        }, plugin);
        server.chat("Bob", "muted");
        assertEquals(2, alice.getReceived().size());
    }
}
