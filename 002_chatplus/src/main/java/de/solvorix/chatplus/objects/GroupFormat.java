/*
 * Groups the prefix, name and suffix formats of one permission group for the chat listener.
 * setPrefix and setSuffix change only the text of the held objects in place, so every reader of
 * this instance sees the new text.
 */
package de.solvorix.chatplus.objects;

public class GroupFormat {

    private PrefixFormat prefix;
    private NameFormat name;
    private SuffixFormat suffix;

    public GroupFormat(PrefixFormat prefix, NameFormat name, SuffixFormat suffix) {
        this.prefix = prefix;
        this.name = name;
        this.suffix = suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix.setText(prefix);
    }

    public void setSuffix(String suffix) {
        this.suffix.setText(suffix);
    }

    public PrefixFormat getPrefixFormat() {
        return prefix;
    }

    public NameFormat getNameFormat() {
        return name;
    }

    public SuffixFormat getSuffixFormat() {
        return suffix;
    }
}
