/*
 * Holds one profile's name, email, photo URL, age, gender and birthday. The empty constructor lets
 * the database build instances when reading, and the six-argument one builds a profile to store.
 */
package quavevio.quavevio;

/**
 * A user's profile, stored under users/<uid>. Age is kept as a string of whole years.
 */
public class User {
    String username;
    String email;
    String photoUrl;
    String age;
    String gender;
    String birthday;

    public User() {

    }

    public User(String username, String email, String photoUrl, String age, String gender, String birthday) {
        this.username = username;
        this.email = email;
        this.photoUrl = photoUrl;
        this.age = age;
        this.gender = gender;
        this.birthday = birthday;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Name and photo URL are the only fields with setters, so they are the only ones other classes
     * can change without reaching the package-private fields directly.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
