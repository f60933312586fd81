/*
 * Bundles a user's chosen sport, search radius, wanted gender, age range and search type. The
 * empty constructor lets the database build instances when reading, and the full one builds
 * settings to store. There are no setters, so outside this package a change means building a new
 * object.
 */
package quavevio.quavevio;

/**
 * A user's search settings, stored under usersportdistance/<uid>. The distance is in km.
 */
public class UserSportDistance {
    String sport;
    /**
     * A double, so a fractional radius such as 2.5 km is kept as given.
     */
    double distance;
    String genderSearch;
    int minAge;
    int maxAge;
    String searchType;

    public UserSportDistance() {

    }

    public UserSportDistance(String sport, double distance, String genderSearch, int minAge, int maxAge, String searchType) {
        this.sport = sport;
        this.distance = distance;
        this.genderSearch = genderSearch;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.searchType = searchType;
    }

    public String getSport() {
        return sport;
    }

    public double getDistance() {
        return distance;
    }

    public String getGenderSearch() {
        return genderSearch;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getSearchType() {
        return searchType;
    }
}
