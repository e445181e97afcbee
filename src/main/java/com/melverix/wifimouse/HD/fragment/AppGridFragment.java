/*
 * Shows a six-column grid of the computer's dock apps on top of a touchpad. On start,
 * setupTouchpad gives the touchpad view a TouchpadListener whose control is a RemoteInputSender
 * built on the application's shared socket. Each "startgetapps" Label posted on EventBus starts a
 * DockInfoLoader thread. That thread asks the computer for its dock list and then for each app's
 * icon over the same socket, and passes its results to handler as messages, so the adapter's list
 * only changes on the main thread. The fragment binds the in-app billing service in onCreate and
 * unbinds it in onDestroy, and it hosts a gesture overlay that a toggle button shows and hides.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.FeatureFlags;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class AppGridFragment extends Fragment {
    /**
     * Four pointer indicator views, filled from iv_circle0 to iv_circle3 in onViewCreated and
     * handed to the TouchpadListener in setupTouchpad.
     */
    private ImageView[] circleIcons = new ImageView[4];

    /**
     * 0 for "windows", 1 for "mac" and 2 for "linux", set from the application's OS name in
     * setupTouchpad; any other name, or a null name, keeps the previous value, which starts at 0.
     */
    private int platform = 0;

    private RecyclerView recyclerView;
    AppAdapter adapter;

    private View touchpadView;

    private TouchpadListener touchHandler;
    RemoteInputSender commandSender;

    private Handler handler;

    /**
     * Set to true in onResume when FeatureFlags reports remote apps enabled or pro; nothing in
     * this class sets it back to false.
     */
    boolean networkProblem = false;

    IInAppBillingService billingService;

    /**
     * The same instance must reach both bindService in onCreate and unbindService in onDestroy, so
     * it is created once with the fragment.
     */
    ServiceConnection billingConnection = new BillingServiceConnection(this);

    /**
     * Set to true at the start of DockInfoLoader.run(), and set back to false when the streams
     * cannot be opened or after the dock exchange ends, whether it succeeded or failed.
     */
    private boolean loadingDock = false;

    GestureOverlayView gestureOverlay;
    Button gestureToggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy(); keep the two in step so the fragment is not
        // left registered after it goes away.
        EventBus.getDefault().register(this);

        // The service is reached through an implicit action, so setPackage pins the intent to the
        // com.android.vending package; newer Android releases reject implicit intents passed to
        // bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Unbinding is skipped while billingService is still null.
        if (billingService != null) {
            getActivity().unbindService(billingConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FeatureFlags featureFlags = new FeatureFlags(getActivity());
        if (featureFlags.isRemoteAppsEnabled() || featureFlags.isPro()) {
            networkProblem = true;
        }
    }

    /**
     * Called from onViewCreated. handler must exist before any Label event or loader thread posts
     * to it.
     */
    public void initHandler() {
        handler = new AppGridHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        setupTouchpad();
    }

    /**
     * Runs from onStart and can run again later. Each call builds a fresh RemoteInputSender and
     * TouchpadListener and replaces the touchpad's touch listener, so the application's current
     * socket is picked up.
     */
    public void setupTouchpad() {
        rmapplication app = (rmapplication)getActivity().getApplication();
        if (app.getOsName() != null) {
            if (app.getOsName().equals("windows")) {
                platform = 0;
            }
            else if (app.getOsName().equals("mac")) {
                platform = 1;
            }
            else if (app.getOsName().equals("linux")) {
                platform = 2;
            }

        }
        commandSender = new RemoteInputSender(getActivity(), platform);
        // If getSocket() or getOutputStream() throws, the exception is swallowed and
        // setOutputStream is not called on this sender.
        try {
            OutputStream os = app.getSocket().getOutputStream();
            commandSender.setOutputStream(os);
        }
        catch (Exception ignored) {
        }

        // The full display size in pixels is given to the TouchpadListener through setSize.
        int reportWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int reportHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        touchHandler = new TouchpadListener(platform);
        touchHandler.setPointerViews(circleIcons);
        touchHandler.setSize(reportWidth, reportHeight);
        touchHandler.setControl(commandSender);
        touchpadView.setOnTouchListener(touchHandler);
    }

    /**
     * The annotation sets no thread mode, so EventBus calls this on the thread that posted the
     * Label, whatever the method's name. "connected" becomes handler message 1. Every
     * "startgetapps" starts a new loader thread. Both branches rely on handler already being set
     * in onViewCreated.
     */
    @Subscribe
    public void onEventMainThread(Label l) {
        if (l.getText().equals("connected")) {
            handler.sendEmptyMessage(1);
        }
        else if(l.getText().equals("startgetapps")) {
            DockInfoLoader infoLoader = new DockInfoLoader();
            infoLoader.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_application, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circleIcons[0] = (ImageView) view.findViewById(R.id.iv_circle0);
        circleIcons[1] = (ImageView) view.findViewById(R.id.iv_circle1);
        circleIcons[2] = (ImageView) view.findViewById(R.id.iv_circle2);
        circleIcons[3] = (ImageView) view.findViewById(R.id.iv_circle3);

        touchpadView = view.findViewById(R.id.mac_touchpad_view);

        initHandler();

        recyclerView = (RecyclerView)view.findViewById(R.id.rv_app_grid);
        // Six columns, so the 24 placeholders added below fill four rows of empty cells until dock
        // data arrives.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppAdapter(getActivity());
        // addApp inserts at index i, and i equals the list size on each pass, so these
        // placeholders are appended in order.
        for(int i = 0; i < 24; i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.setIcon(null);
            appInfo.setName("");
            adapter.addApp(appInfo, i);
        }
        recyclerView.setAdapter(adapter);

        gestureOverlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test);
        gestureToggleButton = (Button) view.findViewById(R.id.bt_show_gesture);
        gestureToggleButton.setOnClickListener(new AppGridGestureToggleListener(this));
        gestureOverlay.addOnGesturePerformedListener(new AppGridGestureListener(this));

        // Handle screen size
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // Sizes scale from a 1080-pixel-wide design. At a width of 1080 the button is 120 by 120
        // at x 920, y 30. At 720 it is 80 by 80 at x 614, y 20, because 720*160/1080 truncates to
        // 106. Multiplying before dividing keeps the integer rounding to one step.
        int toggleWidth = screenWidth * 120 / 1080;
        int toggleMarginRight = screenWidth * 160 / 1080;
        int toggleMarginTop = screenWidth * 30 / 1080;
        AbsoluteLayout.LayoutParams toggleLp = new AbsoluteLayout.LayoutParams(toggleWidth, toggleWidth
                , screenWidth - toggleMarginRight, toggleMarginTop);
        gestureToggleButton.setLayoutParams(toggleLp);
    }


    /**
     * The loader thread hands each change to the handler, so this list only changes on the main
     * thread: message 3 clears it and message 2 appends the AppInfo it carries.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        final AppGridFragment owner = AppGridFragment.this;
        List<AppInfo> apps;
        private Context context;
        OnItemClickListener itemClickListener;

        private AppAdapter(Context context) {
            this.context = context;
            apps = new ArrayList<>();
        }

        public void clearApps() {
            apps.clear();
        }

        /**
         * Inserts at position i and shifts later items. i must lie between 0 and the current size,
         * or ArrayList throws IndexOutOfBoundsException. No RecyclerView change is signalled here.
         */
        public void addApp(AppInfo appInfo, int i) {
            apps.add(i, appInfo);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(AppGridFragment.this.getActivity()).inflate(R.layout.app_grid_item, parent, false);
            return new AppViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {

            // A new BuyClickListener is attached on every bind, so it carries this holder's
            // current position.
            holder.itemView.setOnClickListener(new BuyClickListener(this, position, holder));

            // A null icon, as on the placeholders, clears the image view, so a recycled cell shows
            // no stale icon.
            holder.iconView.setImageBitmap(apps.get(position).getIcon());
            // The tag carries the bound AppInfo, so code that holds only the item view can reach
            // it.
            holder.itemView.setTag(apps.get(position));

        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;

            public AppViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            }
        }
    }

    /**
     * Plain holder that DockInfoLoader fills from one dock entry's Name, BundleID and Running
     * fields, plus the decoded icon.
     */
    class AppInfo {
        String name;
        Bitmap icon;
        String bundleId;
        boolean running;

        public void setRunning(boolean r) {
            running = r;
        }

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Runs the dock exchange off the main thread because it blocks on socket reads and sleeps. It
     * uses the same socket whose output stream setupTouchpad gives to the RemoteInputSender.
     */
    private class DockInfoLoader extends Thread {
        @Override
        public void run() {
            loadingDock = true;

            rmapplication application = (rmapplication) getActivity().getApplication();
            Socket socket = application.getSocket();

            // With no socket, run() returns before writing any request.
            if (socket == null) {
                return;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = socket.getInputStream();
                // The 3-second timeout applies to the blocking read() calls in the icon loop. A
                // timeout there throws, is printed, and ends the load.
                socket.setSoTimeout(3000);
                outputStream = socket.getOutputStream();
            }
            catch (Exception e) {
                loadingDock = false;
                return;
            }

            try {
                // The request is a single newline-terminated command. The reply is expected to
                // hold "dock_info" followed by a JSON array of apps.
                outputStream.write("get_dock_info\n".getBytes());
                outputStream.flush();
                byte[] buffer;
                String reply = "";
                // Polls every 200 ms until a chunk containing a newline arrives. A reply that
                // spans several chunks is appended to reply piece by piece.
                while (true) {
                    int availableBytes = inputStream.available();
                    if (availableBytes > 0) {
                        buffer = new byte[inputStream.available()];
                        inputStream.read(buffer, 0, buffer.length);
                        reply += new String(buffer, "UTF-8");

                        boolean hasLineFeed = false;
                        // Only the newest chunk is scanned for a newline, not the whole
                        // accumulated reply.
                        for (int i = 0; i < buffer.length; i++) {
                            if (buffer[i] == '\n') {
                                hasLineFeed = true;
                            }
                        }
                        if (hasLineFeed) {
                            break;
                        }
                    } else {
                        sleep(200);
                    }
                }

                if (buffer != null) {
                    // The JSON array starts right after the "dock_info" marker. For a reply of
                    // "dock_info[...]", the substring starts at index 9.
                    int index = reply.indexOf("dock_info");
                    JSONArray array = new JSONArray(reply.substring(index + "dock_info".length()));
                    // An empty array leaves the grid's current items as they are, because message
                    // 3 is only sent when there is at least one app.
                    if (array.length() > 0) {

                        // Sent before any entry, so the clear reaches the handler ahead of the
                        // appends; messages to one handler are handled in the order they are sent.
                        handler.sendEmptyMessage(3);

                        for (int i = 0; i < array.length(); i++) {

                            AppInfo appInfo = new AppInfo();
                            appInfo.setName(array.getJSONObject(i).getString("Name"));
                            String proBundleID = array.getJSONObject(i).getString("BundleID");
                            appInfo.setBundleId(proBundleID);
                            Boolean running = array.getJSONObject(i).getBoolean("Running");
                            appInfo.setRunning(running);

                            // Each icon has its own request, and its reply is read in full before
                            // the next entry, which keeps requests and replies in step on the
                            // shared stream.
                            String iconMessage = "get_icon " + proBundleID + "\n";
                            outputStream.write(iconMessage.getBytes());
                            outputStream.flush();
                            reply = "";
                            while (true) {
                                buffer = new byte[2048];
                                try {
                                    // Blocks until data arrives or the 3-second timeout passes. A
                                    // result of -1 means the computer closed the connection; it is
                                    // turned into an EOFException so that the outer catch ends the
                                    // load.
                                    int count = inputStream.read(buffer);
                                    if (count < 0) {
                                        throw new EOFException();
                                    }
                                    if (count > 0) {
                                        reply += new String(buffer, 0, count);
                                        // Stops when a chunk ends in a newline. The contains check
                                        // below also stops the loop when a newline lands in the
                                        // middle of a chunk.
                                        if (buffer[count - 1] == '\n') {
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                                if (reply.contains("\n")) {
                                    break;
                                }
                            }
                            // Reply is "icon <bundle id> png " followed by the Base64 icon data
                            iconMessage = "icon " + proBundleID + " png ";
                            // For the bundle id "com.x", the prefix "icon com.x png " is 15
                            // characters long, so Base64 decoding starts at byte 15 of the reply.
                            int iconDataIndex = iconMessage.length();
                            buffer = reply.getBytes();
                            // A reply no longer than the prefix leaves the icon null.
                            if (buffer.length > iconMessage.length()) {
                                byte[] iconData = Base64.decode(buffer, iconDataIndex, buffer.length - iconDataIndex, Base64.DEFAULT);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inDither = false;
                                // decodeByteArray returns null for data it cannot decode, which
                                // also leaves the cell without an image.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length, options);
                                appInfo.setIcon(bitmap);
                            }

                            // Each AppInfo is sent as message 2 as soon as its icon has been read,
                            // so the grid fills one app at a time.
                            handler.obtainMessage(2, appInfo).sendToTarget();
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any parse or I/O error, including a read timeout, ends the whole load; apps
                // already sent stay in the list.
                e.printStackTrace();
                loadingDock = false;
            }
            loadingDock = false;
        }

    }


}
