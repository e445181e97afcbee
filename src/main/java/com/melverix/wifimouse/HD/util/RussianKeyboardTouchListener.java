/*
 * Turns touches on an on-screen keyboard into key presses sent through a RemoteInputSender, using
 * a KeyboardLayout to map touch coordinates to key ids and to supply each key's label, size and
 * position. Highlight images are placed over the touched keys, with their own pictures for some
 * Russian-layout keys. setSize, setIndicators and setSink provide the layout, highlights and
 * sender that onTouch relies on, so they must come before enable(). A first finger presses a
 * primary key, and a second finger adds a secondary key only while the first stays on its key.
 * Lifting the fingers releases what was pressed.
 */
package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;

public class RussianKeyboardTouchListener implements View.OnTouchListener {
    private Context context;
    private boolean enabled = false;
    private KeyboardLayout layout;
    public int keyboardWidth = 0;
    public int keyboardHeight = 0;
    private boolean primaryPressed = false;
    private ImageView primaryIndicator;
    /**
     * Id of the key under the first finger; -1 means that finger holds no key.
     */
    private int primaryKey = -1;
    private RemoteInputSender sink;
    private boolean secondaryPressed = false;
    private ImageView secondaryIndicator;
    private int secondaryKey = -1;
    /**
     * 0 when idle, 1 once the first finger pressed a key, and 2 after a second finger touched
     * down. Only state 2 lets ACTION_UP release the secondary key.
     */
    private int touchState = 0;
    private RussianKeyboardTouchCallback callback = null;
    private int keyboardType = 0;

    public interface RussianKeyboardTouchCallback {
        void onTouchDisabled();
    }

    public RussianKeyboardTouchListener(Context context, int type) {
        this.context = context;
        this.keyboardType = type;
    }

    public void enable() {
        this.enabled = true;
    }

    /**
     * The KeyboardLayout is built from this width, height and the type given to the constructor,
     * so every hit test follows the last size set here.
     */
    public void setSize(int width, int height) {
        this.keyboardWidth = width;
        this.keyboardHeight = height;
        this.layout = new KeyboardLayout(this.context, this.keyboardWidth, this.keyboardHeight, this.keyboardType);
    }

    public void setIndicators(ImageView primary, ImageView secondary) {
        this.primaryIndicator = primary;
        this.secondaryIndicator = secondary;
    }

    public void setSink(RemoteInputSender sink) {
        this.sink = sink;
    }

    public void setCallback(RussianKeyboardTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While disabled, the callback is notified and false is returned, leaving the event
        // unconsumed by this listener.
        if (!this.enabled) {
            if (this.callback != null) {
                this.callback.onTouchDisabled();
            }
            return false;
        } else if (event.getPointerCount() > 2) {
            return true;
        } else {
            String label;
            Vibrator vibrator;
            // Because getAction() includes the pointer index, the pointer cases react only to the
            // finger with index 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    this.touchState = 2;
                    int x1 = (int) event.getX(0);
                    int y1 = (int) event.getY(0);
                    int x2 = (int) event.getX(1);
                    int y2 = (int) event.getY(1);
                    // The first finger's current key. Matching it against primaryKey below
                    // confirms the first finger is still on the key it pressed.
                    int primary = this.layout.findKeyAt(x1, y1);
                    this.secondaryKey = this.layout.findKeyAt(x2, y2);
                    // A negative id means the second finger hit no key, so nothing is shown or
                    // sent, although touchState is already 2.
                    if (this.secondaryKey < 0) {
                        return true;
                    }
                    vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    // Key 413 takes the Russian enter highlight, and 604 and 501 take the Russian
                    // long one. The other listed ids take the generic long highlight, and all
                    // remaining keys take the standard one.
                    if (this.secondaryKey == 413) {
                        this.secondaryIndicator.setBackgroundResource(R.mipmap.ic_russia_enter);
                    } else if (this.secondaryKey == 214 || this.secondaryKey == 607 || this.secondaryKey == 609 || this.secondaryKey == 401 || this.secondaryKey == 601) {
                        this.secondaryIndicator.setBackgroundResource(R.mipmap.keyboard_long_select);
                    } else if (this.secondaryKey == 604 || this.secondaryKey == 501) {
                        this.secondaryIndicator.setBackgroundResource(R.mipmap.ic_russian_long);
                    } else {
                        this.secondaryIndicator.setBackgroundResource(R.mipmap.keyboard_select);
                    }
                    // The highlight copies the key's width and position but is one unit taller and
                    // one unit further right. For example, a 48 by 52 key at (20, 90) gets a 48 by
                    // 53 highlight at (21, 90).
                    this.secondaryIndicator.setLayoutParams(new AbsoluteLayout.LayoutParams(this.layout.getWidth(this.secondaryKey), this.layout.getHeight(this.secondaryKey) + 1, this.layout.getX(this.secondaryKey) + 1, this.layout.getY(this.secondaryKey)));
                    this.secondaryIndicator.setVisibility(View.VISIBLE);
                    // When the first finger has slid onto another key, the secondary key is only
                    // highlighted. No key-down is sent, and so no key-up follows at pointer-up.
                    if (primary == this.primaryKey) {
                        this.secondaryPressed = true;
                        this.sink.sendKeyDown(this.layout.getLabel(this.secondaryKey));
                        break;
                    }
                    break;
                // 262 is ACTION_POINTER_UP for pointer index 1. The secondary key is released if it
                // went down, and cleared so ACTION_UP does not release it again.
                case MotionEvent.ACTION_POINTER_2_UP:
                    this.secondaryIndicator.setVisibility(View.GONE);
                    if (this.secondaryPressed && this.secondaryKey >= 0) {
                        this.sink.sendKeyUp(this.layout.getLabel(this.secondaryKey));
                    }
                    this.secondaryPressed = false;
                    this.secondaryKey = -1;
                    break;
                case MotionEvent.ACTION_DOWN /*0*/:
                    int x = (int) event.getX(0);
                    int y = (int) event.getY(0);
                    // A negative id means the first finger hit no key. primaryKey stays negative,
                    // nothing is sent, and ACTION_UP later skips the key-up.
                    this.primaryKey = this.layout.findKeyAt(x, y);
                    if (this.primaryKey < 0) {
                        return true;
                    }
                    vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    this.touchState = 1;
                    if (this.primaryKey == 413) {
                        this.primaryIndicator.setBackgroundResource(R.mipmap.ic_russia_enter);
                    } else if (this.primaryKey == 214 || this.primaryKey == 607 || this.primaryKey == 609 || this.primaryKey == 601 || this.primaryKey == 401) {
                        this.primaryIndicator.setBackgroundResource(R.mipmap.keyboard_long_select);
                    } else if (this.primaryKey == 604 || this.primaryKey == 501) {
                        this.primaryIndicator.setBackgroundResource(R.mipmap.ic_russian_long);
                    } else {
                        this.primaryIndicator.setBackgroundResource(R.mipmap.keyboard_select);
                    }
                    this.primaryIndicator.setVisibility(View.VISIBLE);
                    this.primaryIndicator.setLayoutParams(new AbsoluteLayout.LayoutParams(this.layout.getWidth(this.primaryKey), this.layout.getHeight(this.primaryKey) + 1, this.layout.getX(this.primaryKey) + 1, this.layout.getY(this.primaryKey)));
                    label = this.layout.getLabel(this.primaryKey);
                    this.primaryPressed = true;
                    // The key-down goes out on first contact, and the key stays held remotely
                    // until ACTION_UP sends its key-up.
                    this.sink.sendKeyDown(label);
                    break;
                case MotionEvent.ACTION_UP /*1*/:
                    if (this.primaryPressed) {
                        this.primaryIndicator.setVisibility(View.GONE);
                    }
                    if (this.secondaryPressed) {
                        this.secondaryIndicator.setVisibility(View.GONE);
                    }
                    // Releases the primary key, plus the secondary one if a second finger pressed it
                    // and is still down in this gesture. It then resets to no keys held.
                    label = null;
                    if (this.primaryKey >= 0) {
                        label = this.layout.getLabel(this.primaryKey);
                    }
                    if (label != null) {
                        this.sink.sendKeyUp(label);
                    }
                    if (this.touchState == 2 && this.secondaryPressed && this.secondaryKey >= 0) {
                        this.sink.sendKeyUp(this.layout.getLabel(this.secondaryKey));
                    }
                    this.touchState = 0;
                    this.primaryKey = -1;
                    this.secondaryKey = -1;
                    this.secondaryPressed = false;
                    break;
            }
            return true;
        }
    }
}
