/*
 * Row model for the brand detail list. cell_type names the row kind: TG titles, DF dosage forms,
 * DS pack or route lines, PL plain text and CN drug links. Each kind fills only the fields it uses
 * and leaves the rest empty.
 */
package bramevel.drugsindex;

public class Brand_Details_Items {
	public String cell_type, drugid, drugname, plain_text,tag_title,brand_pack, brand_strength, content_text;
	public boolean hidedivider;
	
	public Brand_Details_Items(String cell_type, String drugid, String drugname, String tag_title, String brand_pack, String brand_strength, String plain_text, String content_text, boolean hidedivider){
		
		this.cell_type = cell_type;
		this.drugid = drugid;
		this.drugname = drugname;
		this.tag_title = tag_title;
		this.brand_pack = brand_pack;
		this.brand_strength = brand_strength;
		this.plain_text = plain_text;
		this.content_text = content_text;	
		this.hidedivider = hidedivider;
	}
	
	public String getDrugid(){
		return drugid;
	}
}
