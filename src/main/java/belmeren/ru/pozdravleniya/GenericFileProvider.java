/*
 * Subclasses the AndroidX FileProvider unchanged, so it shares files by content URI.
 */
package belmeren.ru.pozdravleniya;

public class GenericFileProvider extends androidx.core.content.FileProvider {

}
