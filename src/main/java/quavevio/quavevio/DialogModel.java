package quavevio.quavevio;

/**
 * One chat partner in the chat list, read from userChat/<uid>/<partner>.
 */
public class DialogModel {
    String username;
    String photoUrl;
}
