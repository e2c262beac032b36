package belmeren.ru.pozdravleniya;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RazdelItem {
    String title = "";
    String displayTitle = "";
    String count;
    String iconName;
    String url;
    String description;
    String subtitle;
    String extra;
    RazdelItem(String st, String s, String s2, String s3, String s4, String s5, String isonline) {
        this.title = st;
        this.url = s;
        this.description = s2;
        this.subtitle = s3;
        this.iconName = s4;
        this.count = s5;
        if(s5==null || s5.isEmpty()){
            Pattern pattern = Pattern.compile(".*?\\((\\d{1,3})\\).*");
            Matcher mat = pattern.matcher(this.title);
            if (mat.matches()) {
                this.count = mat.group(1);
                this.displayTitle = this.title.replace("("+this.count+")","");
            } else {
                this.count = "→";
            }
        }
        this.extra = isonline;
    }
    @Override
    public String toString() {
        return title;
    }
}
