package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.melverix.wifimouse.HD.util.Fresh;
import com.melverix.wifimouse.HD.util.RemoteInputSender;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BAS and utf8 edits InputTextWatcher computes from the text before and after a change. */
@RunWith(RobolectricTestRunner.class)
public class InputTextWatcherTest {

	@Test
	public void replacedUnchangedAndClearedText() throws Exception {
		Fresh.config();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KeyboardFragment keyboard = new KeyboardFragment();
		keyboard.commandSender = new RemoteInputSender(null, 0);
		keyboard.commandSender.setOutputStream(out);
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setText("abc");
		field.addTextChangedListener(new InputTextWatcher(keyboard));
		field.setText("x");
		field.setText("x");
		field.setText("xy");
		field.setText("");
		assertEquals("key  3BASkey  3BASkey  3BASutf8 x\nutf8 y\nkey  3BASkey  3BASutf8 \n", out.toString());
	}
}
