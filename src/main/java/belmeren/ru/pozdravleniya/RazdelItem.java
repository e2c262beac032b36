/*
 * Holds one section row and, when no count is given, derives that count from the title.
 */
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
    RazdelItem(String title, String url, String description, String subtitle, String iconName, String count, String isonline) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.subtitle = subtitle;
        this.iconName = iconName;
        this.count = count;
        // With no count, one to three digits in parentheses become the count: Birthday (12) gives
        // count 12 and displayTitle Birthday with a trailing space. A title with (1234) or no
        // parentheses gets the arrow instead.
        if(count==null || count.isEmpty()){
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
