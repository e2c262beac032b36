package belmeren.ru.pozdravleniya;

/**
 * One greeting row: the columns that PozdravApi builds, [text, id, category, SMS count, author].
 * A liked row is stored in the same order.
 */
public class Pozdrav {
    String text;
    String id;
    String category;
    String smsCount;
    String author;
    int letterCount;

    public Pozdrav(String text, String id, String category, String smsCount, String author) {
        this.text = text;
        this.id = id;
        this.category = category;
        this.smsCount = smsCount;
        this.author = author;
        this.letterCount = text.length();
    }

    @Override
    public String toString() {
        return text;
    }
}
