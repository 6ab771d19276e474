package unnamed;

/** The braille display service's shared state; its session holder restarts a session that holds a token. */
public class BrailleService {
    public Object sessionHolder;
}
