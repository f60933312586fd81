/*
 * Holds one registration id string, with an empty constructor and a plain getter and setter.
 */
package quavevio.quavevio;

public class UserRegId {

    String regId;

    public UserRegId(String regId) {
        this.regId = regId;
    }

    public UserRegId() {

    }
    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

}
