/* Stand-in for the server: a player of the console server, with the chat JSON it has received. */
package org.bukkit.craftbukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

    private final String name;
    private final String group;
    private final Set<String> permissions;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public StandInPlayer(String name, String group, String[] permissions) {
        this.name = name;
        this.group = group;
        this.permissions = new HashSet<>(Arrays.asList(permissions));
    }

    public String getGroup() {
        return group;
    }

    public List<String> getReceived() {
        return received;
    }

    /** Called by the player's connection for each chat packet, which the console prints. */
    public void receive(String json) {
        received.add(json);
        System.out.println(name + " <- " + json);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + " <- " + message);
    }
}
