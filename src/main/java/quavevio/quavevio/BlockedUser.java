/*
 * Holds one blocked user's ID, with an empty constructor plus a getter and setter for building
 * instances field by field.
 */
package quavevio.quavevio;

public class BlockedUser {
    String blockeduserID;

    public BlockedUser() {

    }

    public BlockedUser(String blockedUserID) {
        this.blockeduserID = blockedUserID;
    }

    public String getBlockeduserID() {
        return blockeduserID;
    }

    public void setBlockeduserID(String blockeduserID) {
        this.blockeduserID = blockeduserID;
    }
}
