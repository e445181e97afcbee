/*
 * Drives tab 6, the computer's application grid, through ConnectedApp. The first test serves a
 * folder with a two-entry apps list and one icon, and expects the loader's requests in order. It
 * then taps an item through the purchase flow until the tap launches it. The second test answers
 * the dock request itself over a loopback socket: an empty or cut-off reply must leave the grid's
 * 24 initial entries without bundle ids. A list whose icon request goes unanswered must end with
 * an empty grid and no DockInfoLoader thread alive.
 */
package com.melverix.wifimouse.HD.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.vending.billing.BillingStandIn;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConnectedApp;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The applications tab, locked "remoteapplications", and the dock reply it reads. */
@RunWith(RobolectricTestRunner.class)
public class AppGridTabTest {
	/**
	 * The folder of served app data, which the rule deletes after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Each test assigns this before anything else can fail, because tearDown closes it
	 * unconditionally.
	 */
	private ConnectedApp screen;

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void tabLoadsTheComputersAppsAndOwnedTapLaunchesOne() throws Exception {
		File apps = temp.newFolder("apps");
		// Each line holds a bundle id and a name separated by |, and only org.one.Mail gets an
		// icon, 12 by 9 pixels, so its width can be checked later.
		Files.write(new File(apps, "apps.txt").toPath(), "org.one.Mail|Mail\ncom.two.Notes|Notes\n".getBytes(StandardCharsets.UTF_8));
		ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", new File(apps, "org.one.Mail.png"));
		BillingStandIn store = ConnectedApp.store();
		screen = new ConnectedApp("mac", apps);

		// Index 6 is the applications tab; join waits for the DockInfoLoader work that the click
		// starts.
		screen.clickTab(6);
		ConnectedApp.join("DockInfoLoader");
		// The grid's list changes only on the main thread, which the loader hands each change to.
		assertEquals(24, ((AppGridFragment) screen.tab(6)).adapter.getItemCount());
		AppGridFragment grid = loaded();
		// The server hands back lines in arrival order: the list request first, then one icon
		// request per app in list order.
		assertEquals("get_dock_info", screen.server.next(5000));
		assertEquals("get_icon org.one.Mail", screen.server.next(5000));
		assertEquals("get_icon com.two.Notes", screen.server.next(5000));
		assertEquals(2, grid.adapter.getItemCount());
		assertEquals(12, ((BitmapDrawable) icon(grid, 0).getDrawable()).getBitmap().getWidth());

		icon(grid, 1).performClick();
		// purchaseStarted returns the SKU of a purchase started under request code 1002, or null
		// when none was.
		assertEquals("remoteapplications", screen.purchaseStarted(1002));
		store.own("remoteapplications");
		icon(grid, 1).performClick(); // the store answers "already owned"
		assertNull(screen.purchaseStarted(1002));
		// Once ownership is known, the tap sends the launch command with the item's bundle id
		// instead of starting a purchase.
		icon(grid, 1).performClick();
		assertEquals("launch com.two.Notes", screen.server.next(5000));
	}

	@Test
	public void emptyOrMalformedDockReplyKeepsTheGridAndAnUnansweredIconEndsTheLoad() throws Exception {
		ConnectedApp.store();
		// Here the test plays the computer's side on its own socket.
		screen = new ConnectedApp(null);
		// A backlog of 1 on the loopback address is enough for the one connection, and the three
		// resources close in reverse order at the end.
		try (ServerSocket computer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket app = new Socket(computer.getInetAddress(), computer.getLocalPort());
				Socket served = computer.accept()) {
			((rmapplication) screen.main.getApplication()).setSocket(app);
			BufferedReader in = new BufferedReader(new InputStreamReader(served.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = served.getOutputStream();
			// The first reply is an empty list and the second breaks off mid-object; each must
			// leave the grid as it was.
			for (String reply : new String[] {"dock_info[]\n", "dock_info[{\"Name\":\"Mail\",\"BundleID\":\n"}) {
				screen.clickTab(6);
				assertEquals("get_dock_info", in.readLine());
				out.write(reply.getBytes(StandardCharsets.UTF_8));
				AppGridFragment grid = loaded();
				assertEquals(24, grid.adapter.getItemCount());
				assertNull(grid.adapter.apps.get(0).getBundleId());
			}
			// The computer answers the list, then leaves an icon request unanswered, then closes.
			for (boolean close : new boolean[] {false, true}) {
				screen.clickTab(6);
				assertEquals("get_dock_info", in.readLine());
				out.write("dock_info[{\"Name\":\"Mail\",\"BundleID\":\"m\",\"Running\":true}]\n".getBytes(StandardCharsets.UTF_8));
				assertEquals("get_icon m", in.readLine());
				if (close) {
					// Half-closing the output lets the app's pending read of the icon reply see
					// end of stream, the second way the load must end.
					served.shutdownOutput();
				}
				assertEquals(0, loaded().adapter.getItemCount());
				// Checks every live thread, so a loader still blocked on the unanswered icon fails
				// the test.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					assertFalse(t.getClass().getSimpleName().equals("DockInfoLoader"));
				}
			}
		}
	}

	private AppGridFragment loaded() throws InterruptedException {
		ConnectedApp.join("DockInfoLoader");
		ConnectedApp.idle();
		return screen.tab(6);
	}

	private ImageView icon(AppGridFragment grid, int position) {
		RecyclerView list = grid.getView().findViewById(R.id.rv_app_grid);
		return (ImageView) list.findViewHolderForAdapterPosition(position).itemView;
	}
}
