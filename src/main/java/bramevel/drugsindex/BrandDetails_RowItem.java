/*
 * Plain holder for one brand row in a list. The id, name, country and manufacturer are private
 * with getters, and only the name and country can be changed later. The four display flags are
 * public, so they can be set through the long constructor or written directly, as
 * BrandCardFragment does after fetching.
 */
package bramevel.drugsindex;

public class BrandDetails_RowItem {
    
    private int brandid;
    private String brandname;
    private String brandcountry;
    private String brandmanf;
    /**
     * Public fields, so callers can set them after construction; the getters below just return
     * them.
     */
    public boolean prescribe,generic,mixture,showicon;
    
    
/**
 * The four flags are left at Java's default of false.
 */
public BrandDetails_RowItem(int brandid, String brandname,String brandcountry,String brandmanf) {
        this.brandid = brandid;
        
        this.brandname = brandname;
        
        this.brandcountry = brandcountry;
        
        this.brandmanf = brandmanf;
    }

public BrandDetails_RowItem(int brandid, String brandname,String brandcountry,String brandmanf,boolean prescribe,boolean generic,boolean mixture, boolean showicon) {
    this.brandid = brandid;
    
    this.brandname = brandname;
    
    this.brandcountry = brandcountry;
    
    this.brandmanf = brandmanf;
    
    this.prescribe = prescribe;
    
    this.generic = generic;
    
    this.mixture = mixture;
    
    this.showicon = showicon;
    
}

    public int getBrandId() {
        return brandid;
    }
    
    /**
     * Only the name and country have setters; the id and manufacturer are fixed once the row is
     * built.
     */
    public void setBrandName(String brandname) {
      this.brandname = brandname;
  }
  public String getBrandName() {
      return brandname;
  }
  
  public String getBrandManf() {
      return brandmanf;
  }
  
  public void setBrandCountry(String brandcountry) {
      this.brandcountry = brandcountry;
  }
  public String getBrandCountry() {
      return brandcountry;
  }
  
  public boolean getBrandPrescribe()
  {
      return prescribe;
  }
  
  public boolean getBrandGeneric()
  {
      return generic;
  }
  
  public boolean getBrandMixture()
  {
      return mixture;
  }
  
  public boolean getShowIcon()
  {
      return showicon;
  }
  
      
}
