/*
 * Holds the text, tooltip and click command for the name part of a group's chat format, along with
 * a flag that marks the command as a web link.
 */
package de.solvorix.chatplus.objects;

public class NameFormat {
    private String text;
    private String tooltip;
    private String command;
    private boolean isURL;

    public NameFormat(String text, String tooltip, String command) {
        this.text = text;
        this.tooltip = tooltip;
        this.command = command;
        this.isURL = (this.command != null) ?
                (command.startsWith("http://") || command.startsWith("https://")) : false;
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
        this.text = text;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setCommand(String command) {
        this.command = command;
        this.isURL = command != null && (command.startsWith("http://") || command.startsWith("https://"));
    }
}
