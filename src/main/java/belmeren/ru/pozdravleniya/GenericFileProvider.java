package belmeren.ru.pozdravleniya;

public class GenericFileProvider extends f.g.d.b {

}
