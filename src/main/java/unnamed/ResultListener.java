package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback that receives results either as any List or as a batch in an ArrayList.
 */
public interface ResultListener {
    void onItems(List items);

    void onBatch(ArrayList items);
}
