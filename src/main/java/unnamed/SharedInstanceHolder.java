package unnamed;

public abstract class SharedInstanceHolder {
    public static volatile DialogHost2 sharedInstance = null;
}
