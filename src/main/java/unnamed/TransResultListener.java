package unnamed;

public interface TransResultListener {
    void onTransResult(String s);
}
