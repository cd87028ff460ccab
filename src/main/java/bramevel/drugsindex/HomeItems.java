package bramevel.drugsindex;

/**
 * One entry of a drug's details list: the drug, or a brand of it with its company.
 */
public class HomeItems {
    public String type;
    public int drugid;
    public int brand_id;
    public int company_id;
    public String drug_name;
    public String company_name;
    public String brand_name;
}
