package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Key map of the full keyboard screen (RussianActivity), whose English, Russian and French images
 * share one set of key positions. Like VirtualKeyboard, keys are laid out on a fixed 1920x1080
 * design grid and scaled to the real size once, in the constructor.
 *
 * Ids put the row in the hundreds digit (1 is the function row, 6 the bottom row) and the
 * position within the row below it. Unlike VirtualKeyboard's layout, the letter rows follow a
 * standard keyboard: Enter is one row tall at the end of the home row (413), the left Shift (501)
 * and the space bar (604) are wide, and there are no Page Up/Down keys.
 *
 * Labels are the key names the server presses, so each key sends the same name whatever image is
 * shown; the computer's own keyboard layout turns it into a Latin or Cyrillic letter. The
 * punctuation keys are named by their unshifted US character, so the key that types "х" on a
 * Russian layout sends "[" and the one that types "ж" sends ";".
 */
public class KeyboardLayout {
    private SparseArray<KeyRegion> keys = null;
    /**
     * The constructor replaces the screen defaults. The design size stays fixed and is the unit of
     * every literal in the layout below.
     */
    private int screenWidth = 800, screenHeight = 480;
    private int designWidth = 1920, designHeight = 1080;

    /**
     * w and h must be the pixel size the keys should fill. The type is not used: the positions are
     * the same for every system.
     */
    KeyboardLayout(Context ctx, int w, int h, int type) {
        screenWidth = w;
        screenHeight = h;

        keys = new SparseArray<KeyRegion>();

        // Function row: Esc, then F1 to F12 in groups of four, as on VirtualKeyboard's layout.
        addKey(100, 50, 120, 150, 124, "ESC");
        String[] functionKeys = {"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};
        int[] functionX = {274, 396, 518, 640, 834, 956, 1078, 1200, 1394, 1516, 1638, 1760};
        for (int i = 0; i < functionKeys.length; i++) {
            addKey(101 + i, functionX[i], 120, 110, 124, functionKeys[i]);
        }

        // Rows from here on are 144 design units apart: a 124 key plus a 20 gap. Keys in a row are
        // 121 apart: a 110 key plus an 11 gap. Every row spans design x 50 to 1870.

        // Row 2: the number row ("`" is the key that types "ё" on a Russian layout).
        String[] numberRow = {"`", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "="};
        for (int i = 0; i < numberRow.length; i++) {
            addKey(201 + i, 50 + 121 * i, 298, 110, 124, numberRow[i]);
        }
        addKey(214, 1630, 298, 240, 124, "BAS");

        // Row 3: Tab, twelve keys from q to ], and backslash.
        addKey(301, 50, 442, 170, 124, "TAB");
        String[] topRow = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "[", "]"};
        for (int i = 0; i < topRow.length; i++) {
            addKey(302 + i, 231 + 121 * i, 442, 110, 124, topRow[i]);
        }
        addKey(314, 1683, 442, 187, 124, "\\");

        // Row 4: Caps Lock, eleven keys from a to ', and Enter.
        addKey(401, 50, 586, 222, 124, "CAP");
        String[] homeRow = {"a", "s", "d", "f", "g", "h", "j", "k", "l", ";", "'"};
        for (int i = 0; i < homeRow.length; i++) {
            addKey(402 + i, 283 + 121 * i, 586, 110, 124, homeRow[i]);
        }
        addKey(413, 1615, 586, 255, 124, "RTN");

        // Row 5: wide left Shift, ten keys from z to /, the Up arrow above Down, right Shift.
        addKey(501, 50, 730, 282, 124, "SHIFT");
        String[] bottomRow = {"z", "x", "c", "v", "b", "n", "m", ",", ".", "/"};
        for (int i = 0; i < bottomRow.length; i++) {
            addKey(502 + i, 343 + 121 * i, 730, 110, 124, bottomRow[i]);
        }
        addKey(512, 1553, 730, 110, 124, "UP");
        addKey(513, 1674, 730, 196, 124, "SHIFT");

        // Row 6: modifiers, the wide space bar, Home and End, then the arrows.
        addKey(601, 50, 874, 170, 124, "CTRL");
        addKey(602, 231, 874, 136, 124, "WIN");
        addKey(603, 378, 874, 170, 124, "ALT");
        addKey(604, 559, 874, 509, 124, "SPC");
        addKey(605, 1079, 874, 110, 124, "HOME");
        addKey(606, 1200, 874, 110, 124, "END");
        addKey(607, 1321, 874, 221, 124, "LF");
        addKey(608, 1553, 874, 110, 124, "DW");
        addKey(609, 1674, 874, 196, 124, "RT");
    }

    /**
     * Takes design units. Each value is multiplied before it is divided, so integer truncation
     * happens only once per value; x and width scale by width, y and height by height.
     */
    private void addKey(int id, int x, int y, int w, int h, String label) {
        KeyRegion key = new KeyRegion();
        key.setBounds(x * screenWidth / designWidth, y * screenHeight / designHeight,
                w * screenWidth / designWidth, h * screenHeight / designHeight);
        key.setLabel(label);
        keys.put(id, key);
    }

    /**
     * Returns the id of the first region containing the point, or -1 when none does. x and y are
     * screen pixels, the same space as the scaled bounds. Ids are walked in ascending order, so
     * on an edge shared after scaling the lower id wins.
     */
    public int findKeyAt(int x, int y) {
        for (int i = 0; i < keys.size(); i++) {
            int id = keys.keyAt(i);
            if (keys.valueAt(i).contains(x, y)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Each accessor below looks the id up directly, so an id findKeyAt did not return (such as -1)
     * throws NullPointerException.
     */
    public String getLabel(int id) {
        return keys.get(id).getLabel();
    }

    public int getX(int id) {
        return keys.get(id).getX();
    }

    public int getY(int id) {
        return keys.get(id).getY();
    }

    public int getWidth(int id) {
        return keys.get(id).getWidth();
    }

    public int getHeight(int id) {
        return keys.get(id).getHeight();
    }
}
