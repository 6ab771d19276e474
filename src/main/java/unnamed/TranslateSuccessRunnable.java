/*
 * Runnable that, when run, passes the stored text to the listener's onSuccess. Both type branches
 * make the same call, so the type does not change the result. A null listener only fails at run
 * time.
 */
package unnamed;

import com.ixlezo.accessimind.util.GoogleTrans;

public final class TranslateSuccessRunnable implements Runnable {
    public final int type;
    public final GoogleTrans.OnTranslateListener listener;
    public final String text;
    public TranslateSuccessRunnable(GoogleTrans.OnTranslateListener listener, String text, int type){
        this.type = type;
        this.listener = listener;
        this.text = text;
    }
    @Override
    public final void run(){
        final String t = text;
        final GoogleTrans.OnTranslateListener mListener = listener;
        switch (type) {
            case 0: {
                mListener.onSuccess(t);
                break;
            }
            default: {
                mListener.onSuccess(t);
                break;
            }
        }
    }
}
