/*
 * Holds one list row read from the section XML: a display name, razd naming a deeper section XML
 * resource, uri naming a greetings XML resource, a picture value and a selection flag. The list
 * activities build these while parsing and read them back on click, where an empty razd marks a
 * leaf.
 */
package belmeren.ru.pozdravleniya;

public class Model
{
	private String name;
	private String razd;
	private String uri;
	private String pic; 
	private boolean selected;
	
	
	/**
	 * Only this constructor sets selected explicitly; the others leave it at Java's default of
	 * false. Each constructor fills the strings it does not take with empty ones.
	 */
	public Model(String name) 
	{
		this.name = name;
		this.razd="";
		this.uri=""; 
		this.pic="";
		this.selected=false;
		
		
	}
	
	public Model(String name, String razd) 
	{
		this.name = name;
		this.razd=razd;
		this.uri="";
		this.pic="";
	}
	
	public Model(String name, String uri, String razd) 
	{
		this.name = name;
		this.razd=razd;
		this.uri=uri; 
		this.pic="";
	}
	
	public Model(String name, String uri, String razd, String pic) 
	{
		this.name = name;
		this.razd=razd;
		this.uri=uri;
		this.pic=pic;
	}
	
	public String getName() 
	{
		return name;
	}
	
	public String getRazd() 
	{
		return razd;
	}
	
	public void setRazd(String razd) 
	{
		this.razd=razd;
	}
	
	
	public void setPic(String pic) 
	{
		this.pic=pic;
	}
	
	public String getPic() 
	{
		return pic;
	}
	
	
	public String getUri() 
	{
		return uri;
	}
	
	public void setUri(String uri) 
	{
		this.uri=uri;
	}
	
	
	public void setName(String name) 
	{
		this.name = name;
	}
	

	public boolean isSelected() 
	{
		return selected;
	}
	
	public void setSelected(boolean selected) 
	{
		this.selected = selected;
	}
}
