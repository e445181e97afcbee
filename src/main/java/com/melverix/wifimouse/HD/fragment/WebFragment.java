/*
 * Provides a browser remote: a touchpad wired like the keyboard screen, buttons that send browser
 * commands as text to the remote computer, and a three-column grid of named URL shortcuts.
 * ConfigStore holds one key per shortcut name, each storing its URL, plus a semicolon-separated
 * urlnames list that gives their order. ShortcutAdapter shows those names followed by one trailing
 * add cell. AddShortcutListener opens a dialog whose confirmation reaches AddUrlListener, and
 * ShortcutClickListener opens or deletes a shortcut. A "connected" Label event reaches WebHandler,
 * which rebuilds the command sender and touchpad.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melverix.wifimouse.HD.R;
import com.melverix.wifimouse.HD.globalapplication.rmapplication;
import com.melverix.wifimouse.HD.util.ConfigStore;
import com.melverix.wifimouse.HD.util.DisplayUtils;
import com.melverix.wifimouse.HD.util.Label;
import com.melverix.wifimouse.HD.util.RemoteInputSender;
import com.melverix.wifimouse.HD.util.TouchpadListener;
import com.melverix.wifimouse.HD.widget.AddItemDialog;
import com.melverix.wifimouse.HD.widget.CombineButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WebFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private RecyclerView webGrid;
    private ImageView backButton;
    private ImageView homeButton;
    private ImageView forwardButton;
    private ImageView refreshButton;

    private ImageView[] circleViews = new ImageView[4];
    private View touchpadView;
    // 0 = windows, 1 = mac, 2 = linux
    private int platform = 0;
    private Handler handler;
    /**
     * Replaced on each setupTouchpad call. The buttons, gesture listener and shortcut listeners
     * read it at click time, so they follow each replacement.
     */
    RemoteInputSender commandSender;
    private TouchpadListener touchListener;

    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView closeButton;
    private ImageView newPageButton;
    ShortcutAdapter adapter;

    /**
     * Set by AddShortcutListener to the most recently opened add dialog.
     */
    AddItemDialog addDialog;

    /**
     * These are the grid's two view types: the trailing add cell and a shortcut button.
     */
    private final int VIEW_TYPE_ADD = 0x1000;
    private final int VIEW_TYPE_ITEM = 0x1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy; "connected" events are handed to the handler made in
        // onViewCreated.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void createHandler() {
        handler = new WebHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the sender and touchpad whenever the fragment starts, after onViewCreated has
        // set touchpadView.
        setupTouchpad();
    }

    /**
     * Unlike KeyboardFragment, platform is a field here. A null or unrecognised OS name keeps the
     * value from the previous call, which starts at 0 for windows.
     */
    public void setupTouchpad() {
        rmapplication globalApplication
                = (rmapplication) getActivity().getApplication();
        if(globalApplication.getOsName() != null)
        {
            if(globalApplication.getOsName().equals("windows"))
            {
                platform = 0;
            } else if (globalApplication.getOsName().equals("mac")) {
                platform = 1;
            } else if (globalApplication.getOsName().equals("linux")) {
                platform = 2;
            }
        }
        commandSender = new RemoteInputSender(getActivity(), platform);
        // A missing socket or unreadable stream is swallowed, leaving the sender without an output
        // stream.
        try{
            OutputStream outputStream = globalApplication.getSocket().getOutputStream();
            commandSender.setOutputStream(outputStream);
        } catch (Exception ex) {

        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Touches are scaled against the full display size and drawn on the four pointer images.
        touchListener = new TouchpadListener(platform);
        touchListener.setPointerViews(circleViews);
        touchListener.setSize(width, height);
        touchListener.setControl(commandSender);
        touchpadView.setOnTouchListener(touchListener);
    }


    @Subscribe
    public void onEventMainThread(Label label) {
        if (label.getText().equals("connected")) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circleViews[0] = (ImageView) view.findViewById(R.id.iv_circle0);
        circleViews[1] = (ImageView) view.findViewById(R.id.iv_circle1);
        circleViews[2] = (ImageView) view.findViewById(R.id.iv_circle2);
        circleViews[3] = (ImageView) view.findViewById(R.id.iv_circle3);

        touchpadView = view.findViewById(R.id.mac_touchpad_view);
        // The handler is made here, once the views it touches exist.
        createHandler();

        backButton = (ImageView) view.findViewById(R.id.bt_back);
        homeButton = (ImageView) view.findViewById(R.id.bt_home);
        forwardButton = (ImageView ) view.findViewById(R.id.bt_forward);
        refreshButton = (ImageView ) view.findViewById(R.id.bt_refresh);
        zoomInButton = (ImageView) view.findViewById(R.id.bt_zoomin);
        zoomOutButton = (ImageView)view.findViewById(R.id.bt_zoomout);
        closeButton = (ImageView)view.findViewById(R.id.bt_close);
        newPageButton = (ImageView) view.findViewById(R.id.bt_newpage);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        newPageButton.setOnClickListener(this);

        webGrid = (RecyclerView) view.findViewById(R.id.rv_web_grid);

        // Three cells per row, with the add cell taking the slot after the last shortcut.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        webGrid.setLayoutManager(gridLayoutManager);
        adapter = new ShortcutAdapter(getActivity());

        // The flag defaults to true, so a store without it gets the three default shortcuts once.
        boolean is240firstrun = ConfigStore.getInstance(getActivity()).getBoolean("is240firstrun", true);

        if (is240firstrun) {
            Shortcut shortcutYoutube = new Shortcut("Youtube");
            ConfigStore.getInstance(getActivity()).putString("Youtube", "http://www.youtube.com");
            // getItemCount() - 1 equals the number of shortcuts, so each default is appended just
            // before the add cell. This gives Youtube, Facebook, Netflix, the same order as the
            // urlnames written below.
            adapter.addShortcut(shortcutYoutube, adapter.getItemCount() - 1);

            Shortcut shortcutFacebook = new Shortcut("Facebook");
            ConfigStore.getInstance(getActivity()).putString("Facebook", "http://www.facebook.com");
            adapter.addShortcut(shortcutFacebook, adapter.getItemCount() - 1);

            Shortcut shortcutNetflix = new Shortcut("Netflix");
            ConfigStore.getInstance(getActivity()).putString("Netflix", "http://www.netflix.com");
            adapter.addShortcut(shortcutNetflix, adapter.getItemCount() - 1);

            ConfigStore.getInstance(getActivity()).putBoolean("is240firstrun", false);
            // Written after the flag, matching the grid order built above.
            ConfigStore.getInstance(getActivity()).putString("urlnames", "Youtube" + ";" + "Facebook" + ";" + "Netflix");
        } else {

            String urlnames = ConfigStore.getInstance(getActivity()).getString("urlnames", "");

            // Names are restored in stored order, each appended before the add cell; "A;B" yields
            // A then B.
            if (urlnames.contains(";")) {
                String[] splitArray = urlnames.split(";");

                for (int i = 0; i < splitArray.length; i++) {
                    String shortcutName = splitArray[i];
                    Shortcut shortcutItem = new Shortcut(shortcutName);
                    adapter.addShortcut(shortcutItem, adapter.getItemCount() - 1);
                }
            } else {
                // A single name without a separator is placed at 0, which is the end when the list
                // is empty. An empty string leaves only the add cell.
                if (urlnames.length() > 0) {
                    Shortcut shortcutItem = new Shortcut(urlnames);
                    adapter.addShortcut(shortcutItem, 0);
                }
            }
        }

        webGrid.setAdapter(adapter);

        gestureOverlay = (GestureOverlayView) view.findViewById(R.id.gesture_overlay_view_test);
        gestureButton = (Button) view.findViewById(R.id.bt_show_gesture);
        gestureButton.setOnClickListener(new WebGestureToggleListener(this));
        gestureOverlay.addOnGesturePerformedListener(new GestureListener(this));
        // Uses the same 1080-pixel scaling as the keyboard screen: 120 by 120 at x 920, y 30 when
        // the width is 1080.
        int width = DisplayUtils.getScreenWidth(getActivity());
        gestureButton.setLayoutParams(new AbsoluteLayout.LayoutParams(120*width/1080, 120*width/1080, width - 160*width/1080, 30*width/1080));
    }

    /**
     * One listener is shared by every add dialog. It is created with the fragment, so it exists
     * before the first click.
     */
    AddItemDialog.ConfirmListener addUrlListener = new AddUrlListener(this);

    Button gestureButton;
    GestureOverlayView gestureOverlay;


    @Override
    public void onClick(View v) {
        // Zoom uses the sender's own methods; the other buttons send browser commands as plain
        // text. Unknown ids are ignored.
        switch (v.getId()) {
            case R.id.bt_back:
                commandSender.sendText("browser back");
                break;
            case R.id.bt_home:
                commandSender.sendText("browser home");
                break;
            case R.id.bt_forward:
                commandSender.sendText("browser forward");
                break;
            case R.id.bt_refresh:
                commandSender.sendText("browser refresh");
                break;
            case R.id.bt_zoomin:
                commandSender.zoomIn();
                break;
            case R.id.bt_zoomout:
                commandSender.zoomOut();
                break;
            case R.id.bt_newpage:
                commandSender.sendText("browser newtab");
                break;
            case R.id.bt_close:
                commandSender.sendText("browser closetab");
                break;
            default:
                break;
        }
    }

    /**
     * A shortcut holds only its display name; its URL is looked up in ConfigStore by that name
     * when it is opened.
     */
    class Shortcut {
        String name;

        public Shortcut(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Adapter over the shortcut list plus one extra cell at the end for adding a shortcut.
     */
    class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Gives the listener classes access to the fragment's sender, dialog and activity.
         */
        final WebFragment owner = WebFragment.this;

        private Context context;
        private List<Shortcut> shortcuts;

        public ShortcutAdapter(Context context) {
            this.context = context;
            this.shortcuts = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Add cells inflate grid_add_item. Shortcut cells are CombineButtons built in code,
            // whose first child fills the width at 52 dp high.
            if (viewType == VIEW_TYPE_ADD) {
                LayoutInflater inflater = LayoutInflater.from(context);
                holder = new AddViewHolder(inflater.inflate(R.layout.grid_add_item, parent, false));
            } else {
                CombineButton button = new CombineButton(context);
                button
                        .getChildAt(0)
                        .setLayoutParams(
                                new FrameLayout
                                        .LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT ,
                                        DisplayUtils
                                                .dpToPx(context, 52)
                                )
                        );

                holder = new ShortcutViewHolder(button);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Listeners are replaced on every bind and capture the position at that moment, which
            // is why addShortcut and removeShortcut rebind the whole range.
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_ADD) {
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.addIcon.setOnClickListener(new AddShortcutListener(this));
            } else if (viewType == VIEW_TYPE_ITEM) {
                ShortcutViewHolder shortcutHolder = (ShortcutViewHolder) holder;
                shortcutHolder.button.setBtnText(shortcuts.get(position).getName());
                shortcutHolder.button.hideDeleteButton();
                shortcutHolder.button.setCombineBtnClickListener(new ShortcutClickListener(this, position));
                holder.itemView.setTag(shortcuts.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of shortcuts, for the trailing add cell. With 3 shortcuts
            // the count is 4, and position 3 is the add cell.
            return shortcuts.size() + 1;
        }

        /**
         * Joins the names with ';' and drops the trailing separator: [A, B] gives "A;B;" then
         * "A;B". An empty list saves an empty string.
         */
        final void saveUrlNames() {
            String urlnames = "";
            for (Shortcut sh : shortcuts) {
                urlnames += (sh.getName() + ";");
            }

            if (urlnames.endsWith(";")) {
                urlnames = urlnames.substring(0, urlnames.length() - 1);
            }

            ConfigStore.getInstance(getActivity()).putString("urlnames", urlnames);
        }

        public void addShortcut(Shortcut shortcut,
                                int position) {

            // position may range from 0 to the list size; a larger value makes the list throw
            // IndexOutOfBoundsException.
            shortcuts.add(position, shortcut);
            notifyItemInserted(position);
            // Rebinding every cell refreshes the positions captured by ShortcutClickListener,
            // which shift after an insertion.
            notifyItemRangeChanged(0, getItemCount());
        }

        public void removeShortcut(int position) {
            notifyItemRemoved(position);
            shortcuts.remove(position);
            // Rebinding every cell keeps the remaining cells' captured positions current after the
            // shift.
            notifyItemRangeChanged(0, getItemCount());
        }


        @Override
        public int getItemViewType(int position) {
            // The add cell is the position just past the last shortcut.
            if (position == shortcuts.size()) {
                return VIEW_TYPE_ADD;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }

        class ShortcutViewHolder extends RecyclerView.ViewHolder {
            CombineButton button;

            public ShortcutViewHolder(View itemView) {
                super(itemView);
                button = (CombineButton) itemView;
            }
        }

        class AddViewHolder extends RecyclerView.ViewHolder {
            ImageView addIcon;

            public AddViewHolder(View itemView) {
                super(itemView);
                addIcon = (ImageView) itemView.findViewById(R.id.iv_add_item);
            }
        }
    }


}
