/*
 * Carries one search result row as seven strings fixed at construction. There are no setters, so a
 * row changes only by building a new one.
 */
package quavevio.quavevio;

/**
 * One row of the player search list. The distance is whole kilometres as a string.
 */
public class UserInMainList {
    String userID;
    String username;
    String searchType;
    String photoUrl;
    String distance;
    String age;
    String gender;

    /**
     * Takes every value already formatted for display, the distance included, so callers convert
     * before constructing.
     */
    public UserInMainList(String userID, String username, String searchType, String photoUrl, String distance, String age, String gender) {
        this.userID = userID;
        this.username = username;
        this.searchType = searchType;
        this.photoUrl = photoUrl;
        this.distance = distance;
        this.age = age;
        this.gender = gender;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDistance() {
        return distance;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
