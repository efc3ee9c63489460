/*
 * Holds the hover tooltip and click command for the player-name part. A null value means the
 * listener adds no hover or no click. isURL records whether the command is a web link.
 */
package de.solvorix.chatplus.objects;

public class NameFormat {

    private String tooltip;
    private String command;

    private boolean isURL;

    public NameFormat(String tooltip, String command) {
        this.tooltip = tooltip;
        this.command = command;
        if (command != null) {
            this.isURL = (command.startsWith("http://") || command.startsWith("https://"));
        } else {
            isURL = false;
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getCommand() {
        return command;
    }

    public boolean isCommandURL() {
        return isURL;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setCommand(String command) {
        this.command = command;
        // The flag is recomputed on each set, so it always matches the current command.
        this.isURL = (command.startsWith("http://") || command.startsWith("https://"));
    }
}
