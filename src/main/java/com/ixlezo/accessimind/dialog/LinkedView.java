/*
 * Contract for views chained both ways through next and previous links, each able to take focus.
 */
package com.ixlezo.accessimind.dialog;

public interface LinkedView {

    public boolean setFocus();

    public void next();

    public LinkedView getNext();

    public void setNext(LinkedView view);

    public void previous();

    public LinkedView getPrevious();

    public void setPrevious(LinkedView view);
}
