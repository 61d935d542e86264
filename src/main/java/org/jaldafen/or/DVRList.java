/*
 * Shows the rows of the dvrlist table as a drag-and-drop list. Depending on the list_mode extra,
 * it either lets the user add, edit and reorder entries, or connects to a chosen entry and opens a
 * live or playback screen. onCreate and onResume rebuild the list through initActivity, which
 * reads the table in _id order into dvrListItem and wraps it in a new adapter. The search box
 * refilters that same list by title prefix. Reordering is stored by rotating _id values in the
 * table, so list order and _id order stay in step. onSelectServer, called with a row's fields,
 * configures the NetworkController singleton from them and the current network type, guarded by
 * start_network so only one connection starts until the activity is reinitialised.
 */
package org.jaldafen.or;

import Shared.CustomView.DndListView;
import Shared.Database.ListDatabase;
import Shared.Network.NetworkMessage;
import Shared.Util.KoreanString;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import jni.JNImain;
import jni.NetworkController;

import org.jaldafen.or.dialog.DialogHelper;

public class DVRList extends ListActivity implements DndListView.DragListener, DndListView.DropListener {
    /**
     * Created in onCreate. Each read method gets a database from it and closes that database in a
     * finally block.
     */
    ListDatabase DBHelper;

    DVRListAdapter ListAdapter;

    ListView dvrList;

    public DndListView lstInfoType;

    /**
     * Backing list for the adapter. ReadListFromDB clears and refills it, so its order follows
     * ascending _id.
     */
    ArrayList<DVRConnectData> dvrListItem = new ArrayList<DVRConnectData>();
    /**
     * Set by drag and consumed by drop, so a drop is acted on only after at least one drag
     * callback.
     */
    private boolean isDnd = false;

    /**
     * True while edit mode is on. Rows then show move and delete icons, and the list view is told
     * to allow dragging.
     */
    public boolean listedit_toggle;

    /**
     * Holds 1, 2 or 3 from the launching intent. Mode 1 shows the add and edit icons, and
     * onSelectServer returns before connecting. Modes 2 and 3 connect and then open live view or
     * playback.
     */
    public int list_mode;
    /**
     * Return codes of getConnectivityStatus. They are also passed on to setP2pInfoSetup as the
     * connection mode.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    /**
     * Set when onSelectServer begins a connection, so further selections are ignored. initActivity
     * clears it, and so does onSelectServer when no network is found.
     */
    public boolean start_network = false;
    private ArrayAdapter mAdapter;
    EditText mtxt;

    public DVRList() {
        listedit_toggle = false;
        list_mode = 1;
    }



    private static final String CACHE_DEVICE_ID= "CacheDeviceID";

    /**
     * Returns a device id kept in the default shared preferences under CacheDeviceID. A cached
     * value is parsed and reused. Otherwise a name-based UUID is derived from the ANDROID_ID
     * bytes, with UUID.randomUUID in the other branch. The result is written back on every call,
     * so later calls return the same id.
     */
    public String GetDeviceUUID()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String cachedUUID = pref.getString(CACHE_DEVICE_ID,"");
        UUID uuid;
        if(cachedUUID !="")
        {
            uuid = UUID.fromString(cachedUUID);
        }
        else
        {
            String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId !="") {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
            }
            else
            {
                uuid = UUID.randomUUID();
            }
        }
        pref.edit()
                .putString(CACHE_DEVICE_ID, uuid.toString())
                .apply();
        return uuid.toString();
    }


    // searchtime
    String mSearchtime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectdvr);

        findViewById(android.R.id.list).setBackgroundColor(Color.rgb(255,255,255));

        Intent intent = getIntent();

        // Any value other than "1", "2" or "3" falls back to mode 1.
        String mod = intent.getStringExtra("list_mode");
        String title = intent.getStringExtra("dvrname");
        if (mod.equals("1"))
            list_mode = 1;
        else if (mod.equals("2"))
            list_mode = 2;
        else if (mod.equals("3"))
            list_mode = 3;
        else
            list_mode = 1;

        mSearchtime = "";
        ActionBar actionBar = getActionBar();
        if (null == actionBar)
            Log.d("DBG", "action bar null");

        // Mode 1 uses the action bar layout holding the add and edit icons, so those two icons are
        // looked up and wired only in mode 1.
        if (list_mode == 1)
            actionBar.setCustomView(R.layout.actionbar_custom_list);
        else
            actionBar.setCustomView(R.layout.actionbar_custom_list2);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        TextView t_title = (TextView) findViewById(R.id.actionTitle);
        t_title.setTextColor(Color.WHITE);
        t_title.setText(getString(R.string.actionbar_dvr_list));

        ImageView act_back = (ImageView) findViewById(R.id.action_back);
        act_back.setOnTouchListener(mTouchEvent);

        ImageView act_help = (ImageView) findViewById(R.id.action_question);
        act_help.setOnTouchListener(mTouchEvent);

        if (list_mode == 1) {
            ImageView act_list_add = (ImageView) findViewById(R.id.action_listadd);
            act_list_add.setOnTouchListener(mTouchEvent);

            ImageView act_list_edit = (ImageView) findViewById(R.id.action_listedit);
            act_list_edit.setOnTouchListener(mTouchEvent);
        }
        DBHelper = new ListDatabase(this);

        lstInfoType = (DndListView) findViewById(android.R.id.list);
        lstInfoType.setDragListener(this);
        lstInfoType.setDropListener(this);
        lstInfoType.setDndView(R.id.dvr_imagef);

        // onResume runs right after onCreate and calls initActivity again, so on first start the
        // table is read twice.
        initActivity();

        // Both add controls are hidden; initBtnClickEvent gives them empty click handlers.
        findViewById(R.id.btnadddvr).setVisibility(View.GONE);
        findViewById(R.id.labeladddvr).setVisibility(View.GONE);

        mtxt = (EditText) findViewById(R.id.edSearch);
        mtxt.addTextChangedListener(
                new android.text.TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence keyword, int start, int before,
                                              int count) {
                        Log.d("search","onTextChanged");

                        // Empty text reloads every row. Otherwise the text is lowercased to match
                        // the lowercased titles that ReadListFromDB compares against.
                        if(mtxt.getText().length() != 0 ){
                            String keyword2 = mtxt.getText().toString().toLowerCase();
                            ReadListFromDB(keyword2);
                        }
                        else
                            ReadListFromDB("");
                        // ReadListFromDB refilled dvrListItem in place, so the current adapter
                        // only needs to be told to redraw.
                        ListAdapter.notifyDataSetChanged();
                    }
                });

        // When the intent names an entry, that entry is selected at once. In modes 2 and 3 this
        // connects and moves on without user input.
        if (title != null) {

            Log.d("dvrname : ", title);
            if (list_mode == 3)
                mSearchtime = intent.getStringExtra("searchtime");

            Cursor c = null;
            SQLiteDatabase sqLiteDatabase = null;

            try {

                sqLiteDatabase = DBHelper.getReadableDatabase();
                c = sqLiteDatabase.rawQuery(
                        "SELECT _id,title,ip,port,id,password,p2p,push_noti,ssl FROM dvrlist "
                                + "WHERE title = ?", new String[]{title});
                // The lookup matches the title exactly. If several rows share a title, only the
                // first row returned is used.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    onSelectServer(title, c.getString(2), c.getInt(3),
                            c.getString(4),
                            c.getString(5),
                            c.getInt(6),
                            c.getInt(7),
                            c.getInt(8));
                }
            } finally {
                // Cursor and database are closed even when the query or onSelectServer throws.
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }

                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                    sqLiteDatabase = null;
                }
            }
        }
    }


    public void setSearchResult(String keyword)
    {
        Log.d("search","setSearchResult");
    }

    /**
     * Only logs and returns false, which reports the action as not handled.
     */
    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
        Log.d("search","onEditAction");
        return false;
    }

    @Override
    public void onBackPressed() {
        // Result code 0 equals Activity.RESULT_CANCELED.
        setResult(0);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Each return to this screen rebuilds the list, closes any native connection through
        // initActivity, and resets the search box and its hint.
        initActivity();
        mtxt.setText("");
        mtxt.setHint(getResources().getString(R.string.search_win_hint));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void drag(int from, int to) {
        // Only records that a drag is in progress; the table stays untouched until drop.
        if (!isDnd)
            isDnd = true;
    }

    @Override
    public void drop(final int from, int to) {
        // A drop with no drag before it is ignored, and a drop onto the same position changes
        // nothing.
        if (isDnd)
            isDnd = false;
        else
            return;

        if (from == to) return;

        isDnd = false;

        // The table is updated first. Then the list is re-read in _id order and given a new
        // adapter. Last, the icons for the current mode are applied again to the visible rows.
        Delete_InsertFromDB(from, to);
        ReadListFromDB();
        initDVRList();

        ChangeListIcon();
    }

    private void initActivity() {
        // Clears toNextActivity, reloads all rows, wires the hidden add controls and builds a
        // fresh adapter. It then calls JNImain.closeNetwork and clears start_network, so the next
        // selection may connect again.
        toNextActivity = false;

        ReadListFromDB();
        initBtnClickEvent();
        initDVRList();

        JNImain.closeNetwork();

        start_network = false;
    }

    private void initBtnClickEvent() {
        // Both add controls are hidden in onCreate, and these handlers do nothing.
        findViewById(R.id.btnadddvr).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        findViewById(R.id.labeladddvr).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Creates a new adapter over the same dvrListItem on every call and sets it on the list view.
     */
    private void initDVRList() {
        ListAdapter = new DVRListAdapter(this, dvrListItem);
        dvrList = (ListView)
                findViewById(android.R.id.list);
        dvrList.setAdapter(ListAdapter);
    }

    /**
     * Set whenever another screen is opened from here. quitApp returns early while it is set, and
     * initActivity clears it.
     */
    boolean toNextActivity = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying exit=true ends the whole process.
        if (intent.getBooleanExtra("exit", false))
            System.exit(0);
    }

    /**
     * Does nothing while another screen was just opened. Otherwise it calls JNImain.closeNetwork,
     * sends the task to the back and kills this process.
     */
    private void quitApp() {
        if (toNextActivity)
            return;

        JNImain.closeNetwork();
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Request code 0 opens the editor for a new entry. onActivityResult ignores the code and
     * simply reloads.
     */
    public void OpenAddActivity() {
        Intent intent = new Intent(this, DVREditor.class);
        intent.putExtra("EDIT_MODE", false);
        startActivityForResult(intent, 0);

        toNextActivity = true;
    }

    /**
     * Request code 1 opens the editor for the row whose _id is passed as DB_ID.
     */
    public void OpenEditActivity(int id) {
        Intent intent = new Intent(this, DVREditor.class);
        intent.putExtra("EDIT_MODE", true);
        intent.putExtra("DB_ID", id);
        startActivityForResult(intent, 1);

        toNextActivity = true;
    }

    // Parks the row of the target position at _id+100000, shifts the rows in between
    // one id at a time, then gives the parked row the last freed id.
    public void Delete_InsertFromDB(int from ,int to){
        int from_id;
        int to_id;
        int i;

        String sql_query;
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        int parked_id;
        int moving_id;
        int free_id;
        int step;
        try {
            // from and to are list positions. They become _id values through the adapter's list,
            // which ReadListFromDB fills in _id order.
            to_id = ListAdapter.dvrDataList.get(to).DBUniqueID;
            from_id = ListAdapter.dvrDataList.get(from).DBUniqueID;
            if(from > to) {
                // rawQuery prepares a statement but runs it only when the cursor is first moved or
                // counted. That is why each UPDATE here is followed by moveToFirst before its
                // cursor is closed.
                sqLiteDatabase = DBHelper.getReadableDatabase();
                // The target row is parked 100000 ids higher so that its _id is free while the
                // other rows shift. This assumes no live _id is already equal to to_id +
                // 100000.
                c = sqLiteDatabase.rawQuery("UPDATE dvrlist set _id = _id+100000 WHERE _id = " + to_id, null);
                c.moveToFirst();
                c.close();
                // Example: if to_id is 7, the parked row sits at 100007 until the final UPDATE
                // gives it the last freed id.
                parked_id = to_id + 100000;
                free_id = to_id;
                // Runs from - to times. Each pass moves one row into the id freed by the previous
                // pass, walking from the target id toward from_id.
                for (i = 0; (from - to) - i > 0; i = i + 1) {
                    // Each pass queries again because the previous pass changed an _id. The query
                    // takes the rows above to_id up to from_id and leaves out the parked row.
                    sqLiteDatabase = DBHelper.getReadableDatabase();
                    sql_query = "SELECT _id,title,ip,port,id,password,p2p,push_noti,ssl FROM dvrlist WHERE _id > " + to_id+" AND _id <= "+from_id+" AND _id != "+ parked_id +" ORDER BY _id";
                    c = sqLiteDatabase.rawQuery(sql_query, null);
                    // The cursor starts at the highest matching _id; later passes step back toward
                    // lower ids.
                    c.moveToLast();
                    for (step = 1; step < i ; step++) {
                        c.moveToPrevious();
                    }
                    moving_id = c.getInt(0);
                    c.close();
                    sql_query = "UPDATE dvrlist set _id = " + free_id + " WHERE _id = " + moving_id;
                    c = sqLiteDatabase.rawQuery(sql_query, null);
                    c.moveToFirst();
                    c.close();
                    free_id = moving_id;
                }
                sqLiteDatabase = DBHelper.getReadableDatabase();
                // After the loop, free_id holds the last id that was vacated. The parked row
                // takes it, which completes the rotation.
                sql_query = "UPDATE dvrlist set _id = " + free_id + " WHERE _id = " + parked_id;
                c = sqLiteDatabase.rawQuery(sql_query, null);
                c.moveToFirst();
                c.close();
                sqLiteDatabase.close();
            }else{ // from < to
                sqLiteDatabase = DBHelper.getReadableDatabase();
                // The target row is parked 100000 ids higher, exactly as in the other branch.
                c = sqLiteDatabase.rawQuery("UPDATE dvrlist set _id = _id+100000 WHERE _id = " + to_id, null);
                c.moveToFirst();
                c.close();
                parked_id = to_id + 100000;
                free_id = to_id;
                // This mirrors the from > to branch, but walks upward. It selects ids from
                // from_id up to, but not including, to_id, in ascending order.
                for (i = 0; (to - from) - i > 0; i = i + 1) {
                    sqLiteDatabase = DBHelper.getReadableDatabase();
                    sql_query = "SELECT _id,title,ip,port,id,password,p2p,push_noti,ssl FROM dvrlist WHERE _id < " + to_id+" AND _id >= "+from_id+" AND _id != "+ parked_id +" ORDER BY _id";
                    c = sqLiteDatabase.rawQuery(sql_query, null);
                    // Here the cursor starts at the lowest matching _id; later passes step forward
                    // toward higher ids.
                    c.moveToFirst();
                    for (step = 1; step < i ; step++) {
                        c.moveToNext();
                    }
                    moving_id = c.getInt(0);
                    c.close();
                    sql_query = "UPDATE dvrlist set _id = " + free_id + " WHERE _id = " + moving_id;
                    c = sqLiteDatabase.rawQuery(sql_query, null);
                    c.moveToFirst();
                    c.close();
                    free_id = moving_id;
                }
                sqLiteDatabase = DBHelper.getReadableDatabase();
                sql_query = "UPDATE dvrlist set _id = " + free_id + " WHERE _id = " + parked_id;
                c = sqLiteDatabase.rawQuery(sql_query, null);
                c.moveToFirst();
                c.close();
                sqLiteDatabase.close();
            }
        } finally {
            // If any step throws, the last cursor and database opened are still closed here.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }
    /**
     * Unfiltered read: an empty keyword keeps every row.
     */
    public void ReadListFromDB() {
        ReadListFromDB("");
    }

    public void ReadListFromDB(String keyword) {
        // Cleared and refilled in place, because the adapter and the text watcher work with this
        // same dvrListItem object.
        dvrListItem.clear();

        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {

            sqLiteDatabase = DBHelper.getReadableDatabase();
            c = sqLiteDatabase.rawQuery(
                    "SELECT _id,title,ip,port,id,password,p2p,push_noti,ssl FROM dvrlist  ORDER BY _id",
                    null);
            c.moveToFirst();
            // Counts the rows skipped by the keyword filter. The loop ends once kept rows plus
            // skipped rows equal the cursor's count, so each row is visited once. For example,
            // with 5 rows and 2 matching titles it runs 5 times, adding 2 items and skipping 3. An
            // empty table skips the loop.
            int nulcnt=0;
            while(dvrListItem.size()+nulcnt!=c.getCount()) {
                    int DBUniqueID = c.getInt(0);
                    String Title = c.getString(1);
                    String IP = c.getString(2);
                    String Port = c.getString(3);
                    String ID = c.getString(4);
                    String Pwd = c.getString(5);
                    int P2P = c.getInt(6);
                    int PushNoti = c.getInt(7);
                    int ssl = c.getInt(8);

                // The title is lowercased before the prefix test, and the text watcher passes the
                // keyword already lowercased.
                if(!keyword.isEmpty()) {
                    String Title_lower = Title.toLowerCase();
                    if(!new KoreanString(Title_lower).startsWith(keyword)) {
                        Log.d("search"
                                ,"NO match prefix ["+keyword+"] ["+Title+"]");

                        c.moveToNext();
                        nulcnt++;
                        continue;
                    }
                    Log.d("search"
                            ,"match prefix ["+keyword+"] ["+Title+"]");
                }

                DVRConnectData dvrConnectData = new DVRConnectData(DBUniqueID,
                            Title, IP, Port, ID, Pwd, P2P, PushNoti,ssl);
                    dvrListItem.add(dvrConnectData);
                    c.moveToNext();
                }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Redraws the snapshot and preference icons of the rows currently on screen to match
     * listedit_toggle. Call it after toggling edit mode or after rebuilding the list.
     */
    void ChangeListIcon() {
        View v;
        DisplayMetrics d;

        // Only rows that have a child view can change. getChildAt returns null for positions past
        // the last visible row, and those are just logged.
        for (int i = lstInfoType.getFirstVisiblePosition(); i < dvrListItem.size(); i++) {
            StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append("ChangeListIcon : ").append(i).append(listedit_toggle);
            v = lstInfoType.getChildAt(i - lstInfoType.getFirstVisiblePosition());

            if (v != null) {
                ImageView snapshot = (ImageView) v.findViewById(R.id.dvr_imagef);
                d = getResources().getDisplayMetrics();

                // Edit mode shrinks the snapshot slot to 40 x 30 dp and shows the move icon.
                // Normal mode restores 80 x 60 dp.
                if (listedit_toggle) {
                    LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) snapshot.getLayoutParams();
                    layoutparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, d);
                    layoutparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, d);
                    snapshot.setLayoutParams(layoutparams);
                    snapshot.setImageResource(R.drawable.ic_listmove);
                } else {
                    LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) snapshot.getLayoutParams();
                    layoutparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, d);
                    layoutparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, d);
                    snapshot.setLayoutParams(layoutparams);

                    // Outside edit mode, the newest snapshot saved under the row's title is shown
                    // stretched. When none is found, the default image is shown centered.
                    Bitmap snap = getSnapshotBitmap(dvrListItem.get(i).Title);

                    if (snap != null) {
                        snapshot.setScaleType(ImageView.ScaleType.FIT_XY);
                        snapshot.setImageBitmap(snap);
                    } else {
                        snapshot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        snapshot.setImageResource(R.drawable.ic_dvr_image);
                    }
                }
                ImageView imPref = (ImageView) v.findViewById(R.id.btnpref);
                // In edit mode the preference button becomes a 40 x 30 dp delete icon, centered
                // vertically. Outside edit mode only the icon image is set.
                if (listedit_toggle) {
                    LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) imPref.getLayoutParams();
                    layoutparams.gravity = Gravity.CENTER_VERTICAL;
                    layoutparams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, d);
                    layoutparams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, d);
                    imPref.setLayoutParams(layoutparams);
                    imPref.setImageResource(R.drawable.ic_listdelete);
                } else {
                    imPref.setImageResource(R.drawable.ic_menu_manage);
                }
            } else {
                Log.d("avd null", mStringBuilder.toString());

            }
        }
    }

    // =================================================================================
    // ACTION BUTTONS ACTION
    // =================================================================================
    public void clickEvent(View v) {
        // Dispatches by view id. Back, home and the exit menu item finish this activity, and the
        // help item shows the version dialog.
        switch (v.getId()) {
            case android.R.id.home:
                finish();

                break;

            case R.id.action_back:
                finish();
                break;

            case R.id.action_listadd:
                OpenAddActivity();
                break;

            case R.id.action_listedit:
                // Flips edit mode on each press.
                if (listedit_toggle) {
                    listedit_toggle = false;
                } else
                    listedit_toggle = true;
                // The list view is told whether dragging is allowed, then the visible rows are
                // redrawn with the matching icons.
                lstInfoType.SetDarging(listedit_toggle);
                ChangeListIcon();
                break;

            case R.id.action_question:
                Intent intent = new Intent(this, manual_list.class);
                startActivity(intent);
                break;

            case R.id.menu_exit:
                finish();
                break;

            case R.id.menu_help:
                DialogHelper.getInstance().getVersionDialog(DVRList.this).show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Request and result codes are ignored. Any return from a child screen re-reads every row
        // without a keyword.
        ReadListFromDB();
        ListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets toNextActivity before leaving, so quitApp will not kill the process meanwhile.
     */
    public void toDVRFuncActivity() {
        Intent intent = new Intent(this, FunctionList.class);

        toNextActivity = true;
        startActivity(intent);
    }

    /**
     * Configures NetworkController for one entry and opens the screen for the current mode. Port
     * arrives as an int; P2P, PUSH and SSL are passed through unchanged.
     */
    public void onSelectServer(String Title, String IP, int Port, String ID, String Pwd,int P2P,int PUSH,int SSL) {
        // In edit mode, InitExpandedView is called on the list view first, even in mode 1.
        if (listedit_toggle) {
            lstInfoType.InitExpandedView();
        }
        if (list_mode == 1) {
            return;
        }

        // A connection already started here blocks new ones until initActivity or the no-network
        // branch clears the flag.
        if(start_network==true){
            return;
        }
        start_network = true;

        int connected_mode= 0;
        connected_mode = getConnectivityStatus(this);

        if(P2P>0){
            String my_uuid = GetDeviceUUID();
            Log.d("device", "deviceid = " + my_uuid);
            if (connected_mode == TYPE_MOBILE) {
                Log.e("device", "## Mobile Connect");
                NetworkController.getInstance().setP2pInfoSetup(my_uuid, "0.0.0.0", 3478, connected_mode);
            }
            else if (connected_mode == TYPE_WIFI) {
                Log.e("device", "## Wifi Connect");
                Log.e("device", "## Wifi IP = " + get_wifi_local_ip());
                NetworkController.getInstance().setP2pInfoSetup(  my_uuid,get_wifi_local_ip(), 3478, connected_mode);
            }
            else{
                Log.e("device", "## not Connected");
                NetworkController.getInstance().setP2pInfoSetup(my_uuid, "0.0.0.0", 3478, connected_mode);
            }
        }


        // compareTo returns 0 only when the package name is exactly "org.jaldafen.oe". Otherwise it
        // returns the nonzero lexicographic difference, which is passed on as the start code.
        int StartCode = getPackageName().compareTo("org.jaldafen.oe");
        NetworkController.getInstance().setTitle(Title);
        NetworkController.getInstance().setStartCode(StartCode);

            // Without Wi-Fi or mobile data, only a dialog is shown and start_network is cleared so
            // the user can retry. The title and start code set above stay on the controller.
            if ((connected_mode != TYPE_MOBILE) && (connected_mode != TYPE_WIFI)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.setMessage("Check Device Network");
                dialog.show();
                start_network=false;
            } else {
                // StartCode is passed as the client type. Once the connection details are stored,
                // mode 2 opens the live player and mode 3 the playback calendar; other modes do
                // nothing here.
                NetworkController.getInstance().connectionInfoSetup(/*client_type*/StartCode, IP, Port, ID, Pwd,P2P,PUSH,SSL);



                switch (list_mode) {
                    case 2:
                        liveStart();
                        break;

                    case 3:
                        playbackStart();
                        break;

                    default:
                        break;
                }
            }
    }

    /**
     * Item index 0 starts live view, 1 playback and 2 the bookmark screen. Cancel only closes the
     * dialog.
     */
    public AlertDialog getModeDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("Select Mode")
                .setItems(R.array.Connected_StringArray_ActionList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) liveStart();
                        else if (which == 1) playbackStart();
                        else if (which == 2) bookmarkStart();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                }).create();
    }

    /**
     * Launches the player with the live intent flags from NetworkMessage. The connection was
     * configured on NetworkController beforehand.
     */
    private void liveStart() {
        Intent i = new Intent(this, Player.class);
        i.setFlags(NetworkMessage.INTENT_NEW_LIVE);
        startActivity(i);
    }



    /**
     * Opens the calendar screen with the playback flags. mSearchtime is forwarded as the
     * searchtime extra and is empty outside mode 3.
     */
    private void playbackStart() {

        Intent i = new Intent(this, CalendarView.class);

        i.setFlags(NetworkMessage.INTENT_NEW_PLAYBACK);

        if (mSearchtime.equals("")) {
            i.putExtra("searchtime", "");
        }
        else
            i.putExtra("searchtime", mSearchtime);

        startActivity(i);
    }

    private void bookmarkStart() {
        Intent i = new Intent(this, Bookmark.class);

        startActivity(i);
    }

    /**
     * Orders files newest first by last-modified time; equal times compare as 0.
     */
    public class ModifiedDate implements Comparator {
        public int compare(Object o1, Object o2) {
            File f1 = (File) o1;
            File f2 = (File) o2;

            if (f1.lastModified() > f2.lastModified())
                return -1;
            else if (f1.lastModified() == f2.lastModified())
                return 0;
            else
                return 1;
        }
    }

    /**
     * Returns the names of the plain files in dirpath, newest first, leaving out subdirectories.
     */
    public ArrayList<String> getSiteFileList(String dirpath) {
        File file;
        File list[];
        file = new File(dirpath);
        list = file.listFiles();
        Arrays.sort(list, new ModifiedDate());

        ArrayList<String> listTitle = new ArrayList<String>();

        listTitle.clear();

        for (int i = 0; i < list.length; i++) {
            if (!list[i].isDirectory())
                listTitle.add(list[i].getName());
        }

        return listTitle;
    }

    /**
     * Looks in TDVRViewer/<title> under the app's external files directory, decodes the newest
     * file there and scales it to 320 x 120 pixels. It returns null when the folder is missing or
     * has no files, or when the file can't be decoded.
     */
    public Bitmap getSnapshotBitmap(String DBString) {
        String BasePath = getExternalFilesDir(null) + "/" + "TDVRViewer";
        String SitePath = BasePath + "/" + DBString;
        File f = new File(SitePath);

        if (!f.exists())
            return null;

        ArrayList<String> snapShotArray = getSiteFileList(SitePath);

        if (snapShotArray.size() <= 0)
            return null;

        String SnapShotPath = SitePath + "/"
                + snapShotArray.get(0);

        Bitmap bmp = BitmapFactory.decodeFile(SnapShotPath,
                new BitmapFactory.Options());

        if (null != bmp)
            return Bitmap.createScaledBitmap(bmp, 320, 120, true);

        return null;
    }

    /**
     * Maps the active network to TYPE_WIFI or TYPE_MOBILE. Any other type, or no active network,
     * gives TYPE_NOT_CONNECTED.
     */
    public int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }

        return TYPE_NOT_CONNECTED;
    }

    /**
     * WifiManager gives the IPv4 address as an int with the first octet in the low byte, so bytes
     * are printed from lowest to highest. For example, 0x0100A8C0 becomes 192.168.0.1.
     */
    public String get_wifi_local_ip() {
        WifiManager wm;
        wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Tints an action icon's background gray while pressed and clears the tint on release.
     * Returning false leaves the event unconsumed, so click handling still runs.
     */
    private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent ev) {
            ImageView imageView = (ImageView) v;
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    imageView.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    imageView.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    imageView.getBackground().clearColorFilter();
                    imageView.invalidate();
                    break;
            }
            return false;
        }
    };
}
