/* Stand-in for the server: a v1_8_R2 chat component, kept as its JSON. */
package net.minecraft.server.v1_8_R2;

import net.md_5.bungee.chat.ComponentSerializer;

public interface IChatBaseComponent {

    String json();

    class ChatSerializer {

        /** Reads the JSON of a chat component; malformed JSON is refused as on a server. */
        public static IChatBaseComponent a(String json) {
            ComponentSerializer.parse(json);
            return () -> json;
        }
    }
}
