package dev.solvera.matelmobilr4;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Types the keys of res/xml/keyboard into the attached field: letters and digits, delete, and
 * hide, which puts the keyboard away.
 */
public class KeyboardUtil {
    private MyKeyBoardView keyboardView;
    private EditText editText;

    /**
     * preview shows the pressed key above it.
     */
    public KeyboardUtil(Context context, MyKeyBoardView keyboardView, boolean preview) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(context, R.xml.keyboard));
        keyboardView.setPreviewEnabled(preview);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable text = editText.getText();
                // The field has no cursor, so keys always work at the end of its text.
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (text.length() > 0) {
                        text.delete(text.length() - 1, text.length());
                    }
                } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    KeyboardUtil.this.keyboardView.setVisibility(View.GONE);
                } else {
                    text.append((char) primaryCode);
                }
            }

            public void onPress(int primaryCode) {}
            public void onRelease(int primaryCode) {}
            public void onText(CharSequence text) {}
            public void swipeLeft() {}
            public void swipeRight() {}
            public void swipeDown() {}
            public void swipeUp() {}
        });
    }

    public void attachTo(EditText editText) {
        this.editText = editText;
        keyboardView.setVisibility(View.VISIBLE);
    }
}
