/*
 * Holds one user's best keepy-uppy result, an id, photo address and integer score, whose getters
 * and setters let the database mapper fill it and KeepyUppyActivity sort it by score.
 */
package quavevio.quavevio;

/**
 * A user's best keepy-uppy score, stored under gameScore/<uid>.
 */
public class GameScore {
    String userID;
    String photoUrl;
    int score;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
