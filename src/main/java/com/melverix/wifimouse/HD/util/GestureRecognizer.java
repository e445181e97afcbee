/*
 * Matches gestures drawn on screen against a gesture library loaded from a raw resource, and turns
 * the recognized name into commands on a RemoteInputSender. Each of the three context handlers,
 * for browsing, presentations and media playback, first offers the gesture to handleGlobalGesture.
 * Only if that returns false does the handler recognize the gesture again against its own names.
 * In every handler only the best prediction counts, and only when its score is above 1.0; unknown
 * names and weak matches send nothing. Some names mean different things per handler, such as "3"
 * and "left".
 */
package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;

import com.melverix.wifimouse.HD.R;

import java.util.ArrayList;

public class GestureRecognizer {
    /**
     * Volatile, so the unsynchronized first check in getInstance sees only a fully constructed
     * object.
     */
    static volatile GestureRecognizer instance = null;
    private Context context;
    private GestureLibrary library;

    public GestureRecognizer(Context context) {
        this.context = context;
        // The library is loaded once per instance, so all handlers match against the same set of
        // gesture names.
        this.library = GestureLibraries.fromRawResource(this.context, R.raw.gesture);
        if (!this.library.load()) {
        }
    }

    /**
     * Returns one shared instance, creating it on the first call under double-checked locking. The
     * context from that first call is the one kept; contexts passed later are ignored.
     */
    public static GestureRecognizer getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new GestureRecognizer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Browser gestures. "3" goes home, "6" refreshes, "left" and "right" go back and forward, and
     * "dui" opens a new tab, all as text commands. "b" or "n" zoom in and "s" zooms out through
     * the sender's zoom methods.
     */
    public void handleGesture(Gesture gesture, RemoteInputSender sender) {
        if (!handleGlobalGesture(gesture, sender)) {
            String name;
            ArrayList<Prediction> predictions = this.library.recognize(gesture);
            if (predictions.size() > 0) {
                // recognize returns predictions ordered by descending score, so index 0 is the
                // closest match.
                Prediction prediction = predictions.get(0);
                if (prediction.score > 1.0d) {
                    name = prediction.name;
                    if (name.equals("3")) {
                        sender.sendText("browser home");
                    } else if (name.equals("6")) {
                        sender.sendText("browser refresh");
                    } else if (name.equals("left")) {
                        sender.sendText("browser back");
                    } else if (name.equals("right")) {
                        sender.sendText("browser forward");
                    } else if (name.equals("b") || name.equals("n")) {
                        sender.zoomIn();
                    } else if (name.equals("s")) {
                        sender.zoomOut();
                    } else if (name.equals("dui")) {
                        sender.sendText("browser newtab");
                    }
                }
            }
        }
    }

    /**
     * Presentation gestures. In mode 1 each sends a "wppt" text command with type appended; for
     * example "right" with type 2 sends "wppt next 2". In any other mode the sender's own methods
     * are called, such as pptPlayStop(true) for "3" and pptPageTurn(false) for "right".
     */
    public void handlePresentationGesture(Gesture gesture, RemoteInputSender sender, int type) {
        if (!handleGlobalGesture(gesture, sender)) {
            String name;
            ArrayList<Prediction> predictions = this.library.recognize(gesture);
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);
                if (prediction.score > 1.0d) {
                    name = prediction.name;
                    if (name.equals("3")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("wppt play " + type);
                        } else {
                            sender.pptPlayStop(true);
                        }
                    } else if (name.equals("e")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("wppt stop " + type);
                        } else {
                            sender.pptPlayStop(false);
                        }
                    } else if (name.equals("left")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("wppt prev " + type);
                        } else {
                            sender.pptPageTurn(true);
                        }
                    } else if (name.equals("right")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("wppt next " + type);
                        } else {
                            sender.pptPageTurn(false);
                        }
                    } else if (name.equals("d")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("wppt close " + type);
                        } else {
                            sender.closeWindow();
                        }
                    }
                }
            }
        }
    }

    /**
     * Player gestures follow the same split. Mode 1 sends "player <action> <type>", and other
     * modes send "media <action>" without the type. "6" sends MUTE in every mode.
     */
    public void handlePlayerGesture(Gesture gesture, RemoteInputSender sender, int type) {
        if (!handleGlobalGesture(gesture, sender)) {
            String name;
            ArrayList<Prediction> predictions = this.library.recognize(gesture);
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);
                if (prediction.score > 1.0d) {
                    name = prediction.name;
                    if (name.equals("3")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("player play " + type);
                        } else {
                            sender.sendText("media play");
                        }
                    } else if (name.equals("left")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("player prev " + type);
                        } else {
                            sender.sendText("media prev");
                        }
                    } else if (name.equals("right")) {
                        if (sender.getMode() == 1) {
                            sender.sendText("player next " + type);
                        } else {
                            sender.sendText("media next");
                        }
                    } else if (name.equals("6")) {
                        sender.sendText("MUTE");
                    }
                }
            }
        }
    }

    /**
     * Handles gestures that mean the same in every context, and reports whether it did so that
     * callers can skip their own matching. It returns false when there is no prediction, when the
     * best score is 1.0 or less, or when the name is not "o", "w" or "q".
     */
    public boolean handleGlobalGesture(Gesture gesture, RemoteInputSender sender) {
        String name;
        ArrayList<Prediction> predictions = this.library.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            if (prediction.score > 1.0d) {
                name = prediction.name;
                if (name.equals("o")) {
                    // For "o", mode 1 taps F11 with a down then an up, and mode 0 calls
                    // slideVertical(false). Any other mode sends nothing, yet the method still
                    // returns true.
                    if (sender.getMode() == 1) {
                        sender.sendKeyDown("F11");
                        sender.sendKeyUp("F11");
                    } else if (sender.getMode() == 0) {
                        sender.slideVertical(false);
                    }
                    return true;
                } else if (name.equals("w")) {
                    sender.closeWindow();
                    return true;
                } else if (name.equals("q")) {
                    sender.sendKeyCommand("WIN[+]q");
                    return true;
                }
            }
        }
        return false;
    }
}
