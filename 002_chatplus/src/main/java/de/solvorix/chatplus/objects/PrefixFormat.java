/*
 * Holds the prefix shown before a player's name: its coloured text, an optional hover tooltip and
 * an optional click command. A null tooltip or command means no hover or click is attached. isURL
 * decides whether a click opens a link or suggests the command.
 */
package de.solvorix.chatplus.objects;

public class PrefixFormat {

    private String text;
    private String tooltip;
    private String command;

    private boolean isURL;

    public PrefixFormat(String text, String tooltip, String command) {
        this.text = text;
        this.tooltip = tooltip;
        this.command = command;
        if (command != null) {
            this.isURL = (command.startsWith("http://") || command.startsWith("https://"));
        } else {
            isURL = false;
        }
    }

    public String getText() {
        return text;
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

    public void setText(String text) {
        // Text is stored as given; colour codes are translated only when MoChat loads the config.
        this.text = text;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setCommand(String command) {
        this.command = command;
        // The link flag is recomputed so it never disagrees with the new command.
        this.isURL = (command.startsWith("http://") || command.startsWith("https://"));
    }
}
