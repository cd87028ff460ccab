package bramevel.drugsindex;

/**
 * One entry of the search list: a drug ("Dr"), a synonym ("Drs"), a category ("Drc") or a brand
 * ("Br") with its country, manufacturer and mixture flag.
 */
public class SearchAppObject {

    private String srchType;
    private String title;
    private String srchID;
    private String country;
    private String manufacturer;
    private String srchMixture;

    public SearchAppObject(String srchType, String title, String srchID) {
        this(srchType, title, "", srchID, "", "", "");
    }

    public SearchAppObject(String srchType, String title, String unused, String srchID, String country,
                           String manufacturer, String srchMixture) {
        this.srchType = srchType;
        this.title = title;
        this.srchID = srchID;
        this.country = country;
        this.manufacturer = manufacturer;
        this.srchMixture = srchMixture;
    }

    public String getSrchType() {
        return srchType;
    }

    public String getTitle() {
        return title;
    }

    public String getSrchID() {
        return srchID;
    }

    public String getCountry() {
        return country;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSrchMixture() {
        return srchMixture;
    }

    /** Alphabetical by title, ignoring case. */
    public int compare(SearchAppObject other) {
        return title.compareToIgnoreCase(other.title);
    }
}
