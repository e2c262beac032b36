/*
 * Plain holder for a row title, which toString returns for list display.
 */
package belmeren.ru.pozdravleniya;

public class BirthdayItem {
  String title;

  @Override
  public String toString() {
    return title;
  }
}
