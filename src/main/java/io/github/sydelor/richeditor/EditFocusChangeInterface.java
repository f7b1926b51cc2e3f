/*
 * A single no-argument callback that implementers use to hear about focus changes.
 */
package io.github.sydelor.richeditor;

public interface EditFocusChangeInterface {
    void onFocusChange();
}
