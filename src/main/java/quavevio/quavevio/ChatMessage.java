/*
 * Holds one message's sender ID, text, display name, photo URL and send time. The empty
 * constructor lets the database build instances when reading, and the four-argument one builds a
 * message to send. After construction, status is the only field with a setter.
 */
package quavevio.quavevio;

import java.util.Date;

/**
 * One chat message, stored under userMessages/<a>_<b>/<pushId>. The time is set when the message
 * is made; status is "unread" or "read".
 */
public class ChatMessage {
    String senderID;
    String messageText;
    String messageUser;
    String photoUrl;
    long messageTime;
    /**
     * Stays null after either constructor until setStatus is called.
     */
    String status;

    public ChatMessage() {

    }

    public ChatMessage(String senderID, String messageText, String messageUser, String photoUrl) {
        this.senderID = senderID;
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.photoUrl = photoUrl;
        // Milliseconds since the Unix epoch, from the device clock at the moment the message
        // object is built.
        messageTime = new Date().getTime();
    }

    public String getSenderID() {
        return senderID;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
