/*
 * Holds the values for one row of the drug details list: drug id, type, brand and company ids, and
 * drug, company and brand names, each with a getter and a setter. DrugDetails_Custom_Adapter reads
 * the drug id, the type and the drug name from it.
 */
package bramevel.drugsindex;

public class DrugDetails_RowItem {
    private int drugid;
    private String type;
    private int brand_id;
    private int company_id;
    private String drug_name;
    private String company_name;
    private String brand_name;

    /**
     * The arguments are stored in the order given, without checks; type and the names may be null.
     */
    public DrugDetails_RowItem(int drugid, String type, int brand_id, int company_id, String drug_name, String company_name, String brand_name) {
        this.drugid = drugid;
        this.type = type;
        this.brand_id = brand_id;
        this.company_id = company_id;
        this.drug_name = drug_name;
        this.company_name = company_name;
        this.brand_name = brand_name;
    }

    public int getDrugId() {
        return drugid;
    }

    public void setDrugId(int drugid) {
        this.drugid = drugid;
    }

    /**
     * The adapter compares this value with "Generic", so it must be non-null for rows that are
     * bound.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBrandId() {
        return brand_id;
    }

    public void setBrandId(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getCompanyId() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    /**
     * Passed through String.valueOf in click extras, so a null name is sent as the text "null".
     */
    public String getDrugName() {
        return drug_name;
    }

    public void setDrugName(String drug_name) {
        this.drug_name = drug_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
}
