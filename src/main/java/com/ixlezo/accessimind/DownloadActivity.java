/*
 * Browses a server-hosted catalogue of downloadable packages by category, plus a local view of
 * files already downloaded, and lets the user download, open, import, delete, rename, share and
 * comment on them. Each launch shows one level: with no "url" extra it lists the categories, and
 * picking one starts a new instance with that category path. A category page calls loadListing,
 * which stores the query in fields and sends an HTTP request; onDone turns the JSON reply into
 * parallel display and file-name lists, page controls and language choices. Menu, search, paging
 * and sort handlers only change those query fields and call refresh, which replays loadListing
 * with them. The "downloaded/" category instead reads the download directory once and filters the
 * adapter in memory.
 */
package com.ixlezo.accessimind;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.settings.GithubActivity;
import com.ixlezo.accessimind.settings.LanguageSetting;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaResources;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for listing responses and for taps and long presses on the
 * list, so onDone and onItemClick tell the category, remote and local modes apart through
 * currentUrl and localDownloads.
 */
public class DownloadActivity extends BaseActivity implements HttpUtil.HttpCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so every instance shares it; onCreate overwrites it from the "base_url" preference,
	 * and it serves as the listing host until a listing fails, and as the host for comment files.
	 */
	public static String baseUrl = "https://portal.example/download/";
    private ListView listView;
    /**
     * displayItems holds the text rows of the current page and fileNames holds the bare file name
     * at the same index, so a list position maps back to the name the server knows; allLocalNames
     * keeps the unfiltered directory listing in local mode.
     */
    private ArrayList<String> displayItems = new ArrayList<>();
    private ArrayList<String> allLocalNames = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> pendingNames = new ArrayList<>();
    /**
     * folder, languageFilter, keyword, owner and sortKey are the current query that refresh
     * replays; userSuffix marks names uploaded by the signed-in user.
     */
    private String folder = "", title, currentUrl, userName, userSuffix, languageFilter = "", owner = "", sortKey = "name";
    private Button prevButton, nextButton, pageButton;
    private int currentPage = 1, pageCount;
    private JSONArray filesArray;
    /**
     * listingErrorShown flips after the first failed listing so later requests go to
     * downloadBaseUrl; listingLoaded keeps the filter menu items hidden until a response arrived;
     * nameSearchOnly marks categories where only keyword search applies, not owner filtering.
     */
    private boolean filterEnabled, localDownloads, brandRename, nameSearchOnly, chineseLocale, listingErrorShown, listingLoaded;
    private HttpUtil.HttpTask listingRequest;
    private ArrayListAdapter<String> listingAdapter;
    /**
     * Wraps every launch so a missing target activity or an intent no installed app can handle
     * ends in a toast instead of a crash.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_open_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and tests against the base
     * plus a trailing separator so "/dl2/a" is not accepted for base "/dl". Any I/O error while
     * resolving counts as outside.
     */
    private boolean isInDownloadDir(String path) {
        try {
            String base = new File(AccessiMindSdkApplication.getInstance().getDownloadDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null becomes an empty parameter. Every Java platform must support UTF-8, so the catch that
     * returns the raw text is only a formality.
     */
    private String encodeParam(String s) {
        if (s == null)
            return "";
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Stores every argument in the query fields before building the request; that is what lets
     * refresh repeat the same query after paging, sorting or filtering has changed one of them.
     */
    private void loadListing(String folder, int page, String language, String keyword, String owner, String sort) {
        this.folder = folder;
        currentPage = page;
        languageFilter = language;
        this.keyword = keyword;
        this.owner = owner;
        sortKey = sort;
        // Time sort lists newest first, name sort runs alphabetically.
        String order = sort.equals("mtime") ? "desc" : "asc";
        // The fixed locale keeps the page number in plain ASCII digits whatever the device locale
        // is. For folder "sound/", page 2, language "en", no keyword or owner and name sort, this
        // yields api.php?f=sound%2F&p=2&l=en&s=&n=&sort=name&order=asc on the chosen host.
        String url = String.format(Locale.CHINA, "%sapi.php?f=%s&p=%d&l=%s&s=%s&n=%s&sort=%s&order=%s",
            listingErrorShown ? downloadBaseUrl : baseUrl,
            encodeParam(folder),
            page,
            encodeParam(language),
            encodeParam(keyword),
            encodeParam(owner),
            encodeParam(sort),
            order);
        // Cancels any listing request still running before the new one takes its place in
        // listingRequest.
        if (listingRequest != null)
            listingRequest.cancel();
        listingRequest = HttpUtil.get(url, this);
        displayItems.clear();
        fileNames.clear();
        // The empty name at index 0 lines up with the "waiting" placeholder row, and displayItems
        // is empty meanwhile, so click handlers return before acting on it.
        fileNames.add("");
        listingAdapter.clear();
        listingAdapter.add(getString(R.string.waiting));
    }

    public ListView getListView() {
        return listView;
    }
    private MenuItem allMenuItem, myMenuItem;
    /**
     * Index order matches the rows added to the category list in onCreate (0 "downloaded/", 2
     * "release/", 3 "app/" and so on up to 14 "lang/"), because onItemClick uses the tapped
     * position directly as the index; row 1 opens GithubActivity instead of "accessimind/".
     */
    private static final String[] CATEGORIES = {"downloaded/", "accessimind/", "release/", "app/", "sound/", "gesture/",  "gesture2/", "hotkey/", "hotkey2/", "plugin/", "tool/", "helper/", "media/", "res/", "lang/", "beta/", "game/"};
    /**
     * Static, so a chosen sort carries over to the next category page in the same process; 0 means
     * name order and 1 time order, and 0 also makes onCreate reread the "sort_mode" preference.
     */
    private static int sortMode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
		this.listView = new ListView(this);
        listView.setOnItemClickListener(this);
        page.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
     
       
        setContentView(page);
        // Both hosts come from a preference or a resource with the same default, so until one is
        // configured differently the fallback host equals the primary one.
        baseUrl = PreferenceStore.getStringPref(this, "base_url", "https://portal.example/download/");
        downloadBaseUrl = PreferenceStore.getStringResource(this, R.string.download_url, "https://portal.example/download/");
        
		// accessimind user name
		userName = AccessiMindSdkApplication.getInstance().getUserName("未登录");
        // A user name "bob" gives "_bob", extended below to "_bob." for sound packs or "_bob_"
        // elsewhere; a listed name containing it counts as the user's own upload.
        userSuffix = "_" + userName;
        
		Intent intent = getIntent();
        currentUrl = intent.getStringExtra("url");
        ListingAdapter adapterVar;
        // The adapter is created before either branch so the category list and the file listings
        // use the same instance.
        listingAdapter = adapterVar = new ListingAdapter(this);
        listView.setAdapter(adapterVar);
        LuaUtil.checkStorage(this);
        // Without a "url" extra this is the top level, with one row per category.
        if(currentUrl == null) {
            setTitle(R.string.download_activity_title);
            adapterVar.add(getString(R.string.downloaded));
			adapterVar.add("Github");

			adapterVar.add(getString(R.string.app_name));
			adapterVar.add(getString(R.string.app));
			adapterVar.add(getString(R.string.sound_package_title));
			adapterVar.add(getString(R.string.gesture_package_title));
			adapterVar.add(getString(R.string.app_gesture_package_title));
			adapterVar.add(getString(R.string.hot_key_package_title));
			adapterVar.add(getString(R.string.app_hot_key_package_title));
			adapterVar.add(getString(R.string.plugin_title));
			adapterVar.add(getString(R.string.tool_title));
			adapterVar.add(getString(R.string.helper_supper_cmd_title));
            adapterVar.add(getString(R.string.media_doc_title));
            adapterVar.add(getString(R.string.other_res));
            adapterVar.add(getString(R.string.language_title));
        AccessiMindSdkApplication.getInstance().isAbc();
        CATEGORIES[15] = "game/";
        String loc = Locale.getDefault().getLanguage();
            chineseLocale = loc.equals("zh");
        } else{
        // With user "bob", "beep_bob.zip" counts as the user's own in "sound/", while other
        // folders need the form "tool_bob_1.lua".
        if(currentUrl.equals("sound/"))
                userSuffix = userSuffix + ".";
			else
                userSuffix = userSuffix + "_";
        setTitle(title = intent.getStringExtra("title"));
            // Long presses are only wired on category pages; on the top level they do nothing.
            getListView().setOnItemLongClickListener(this);
        // The downloaded category reads the download directory synchronously instead of asking the
        // server; File.list returns null when the directory is missing or unreadable, and that
        // becomes an empty listing.
        if (currentUrl.equals(CATEGORIES[0])) {
				File rootFile = new File(AccessiMindSdkApplication.getInstance().getDownloadDir());
			String[] filesArr = rootFile.list();
            if (filesArr == null)
                filesArr = new String[0];
            displayItems.addAll(Arrays.asList(filesArr));
            Collections.sort(displayItems, new FileNameComparator());
            // Names and display rows are identical here, and localDownloads makes onItemClick read
            // names from the possibly filtered adapter; filterEnabled is set at once because there
            // is no server response to wait for.
            allLocalNames = new ArrayList<>(displayItems);
            fileNames = new ArrayList<>(displayItems);
            adapterVar.addAll(displayItems);
                this.localDownloads = true;
                this.nameSearchOnly = true;
                this.filterEnabled = true;
            } else {
            // "accessimind/" only forwards to the repository activity; this instance keeps an
            // empty list.
            if (currentUrl.equals(CATEGORIES[1])) {
                startActivity(new Intent(this, GithubActivity.class));
            } else {
                // brandRename turns on prettified names in ListingAdapter for the three app
                // categories when the UI language resource is "zh".
                brandRename = (currentUrl.equals("app/") || currentUrl.equals("beta/") || currentUrl.equals("release/")) && getString(R.string.lang).equals("zh");
                nameSearchOnly = currentUrl.equals("app/") || currentUrl.equals("beta/") || currentUrl.equals("release/") || currentUrl.equals("res/") || currentUrl.equals("media/");
				setTitle(intent.getStringExtra("title"));
                // Reading the preference only when the static value is 0 means a time sort chosen
                // earlier in the process is kept without a lookup.
                if (sortMode == 0)
                    sortMode = PreferenceStore.getIntPref(this, "sort_mode");
                // These folders always load by name and get no sort menu in onCreateOptionsMenu;
                // this also resets the shared sortMode to 0 for later pages.
                switch (currentUrl) {
                    case "downloaded/":
                    case "media/":
                    case "res/":
					case "game/":
                        sortMode = 0;
                        break;
                }
                // The first listing asks for page 0 and adopts whatever page the server reports
                // back in current_page.
                loadListing(currentUrl, 0, getString(R.string.lang), "", "", sortMode == 0 ? "name" : "mtime");
                // The page bar is built after the request is sent; both buttons start disabled and
                // onDone enables them once the page range is known.
                LinearLayout pageBar = new LinearLayout(this);
                page.addView(pageBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                prevButton = new Button(this);
                prevButton.setEnabled(false);
                prevButton.setText(R.string.command_to_previous_page);
                prevButton.setOnClickListener(new PreviousPageListener());
                pageBar.addView(prevButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                nextButton = new Button(this);
                nextButton.setEnabled(false);
                nextButton.setText(R.string.command_to_next_page);
                nextButton.setOnClickListener(new NextPageListener());
                pageBar.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                pageButton = new Button(this);
                // Starts with page 1 of a total of 0 until onDone writes the real numbers.
                pageButton.setText(getString(R.string.page_from_to, 1, 0));
                pageButton.setOnClickListener(new PageButtonListener());
                pageBar.addView(pageButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            }
        }
    }

    /**
     * A listing with at most one page gets no chooser. The grid shows the numbers 1 to pageCount
     * and switches to five columns past ten pages.
     */
    public void showPageChooser() {
        if(pageCount <= 1)
            return;
        GridView gridView = new GridView(this);
        ArrayListAdapter gridAdapter = new ArrayListAdapter<String>(this);
        for(int i = 0 ; i < pageCount ; i++) {
            gridAdapter.add(String.valueOf(i+1));
     }
        gridView.setAdapter(gridAdapter);
        if(pageCount > 10)
            gridView.setNumColumns(5);
        AlertDialog chooserDialog = new AlertDialog.Builder(this).setTitle(pageButton.getText()).setView(gridView).setNegativeButton(R.string.cancel, null).create();
        chooserDialog.show();
        // The listener is attached after show and holds the dialog so it can close it once a page
        // is picked.
        gridView.setOnItemClickListener(new PageGridClickListener(chooserDialog));
    }

    /**
     * Initialised from the static baseUrl when the instance is built and replaced in onCreate from
     * the download_url resource; used for listings after a failure and for most file downloads.
     */
    private String downloadBaseUrl = baseUrl;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One refresh task is shared by the search box debounce and by onSearchSubmit, which lets
        // a submit cancel a pending delayed refresh.
        final Runnable refreshTask = new RefreshRunnable();
        final EditText searchEdit = new SearchEditText(this, refreshTask);
        searchEdit.setHint(R.string.keyword);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView searchView, int actionId, KeyEvent event)
                {
                    return onSearchSubmit(searchEdit, refreshTask, searchView, actionId, event);
                }
            });
        // The search box appears only on category pages.
        if (currentUrl != null)
            menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setActionView(searchEdit);
        // Both filter items start hidden; updateFilterMenuVisibility shows them after a listing
        // has loaded, and onDone calls it again because the menu may be built before or after the
        // response.
        allMenuItem = menu.add(R.string.all).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        allMenuItem.setVisible(false);
        allMenuItem.setOnMenuItemClickListener(new AllMenuClickListener(searchEdit)
		);
        myMenuItem = menu.add(R.string.my).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
			.setOnMenuItemClickListener(new MyMenuClickListener()
            );
        myMenuItem.setVisible(false);
        updateFilterMenuVisibility();
        String currentUrl = this.currentUrl;
        if(currentUrl != null){
            switch(currentUrl){
				case"downloaded/":case"media/":case"res/":case"game/":break;
				// Sort options are offered for every category except those forced to name order in
				// onCreate; the subtitle reports the sort in effect.
				default:SettingsNavigationHelper.setActivitySubtitle(this, getString(sortMode == 0 ? R.string.sort_name : R.string.sort_time));Menu sortMenu = menu.addSubMenu(R.string.sort_title);
                sortMenu.add(R.string.sort_name).setOnMenuItemClickListener(new SortNameListener()
                        );
                sortMenu.add(R.string.sort_time).setOnMenuItemClickListener(new SortTimeListener()
                        );
            }
        }
        return super.onCreateOptionsMenu(menu);
     
         
      }
	/**
	 * Only the search action key counts. In the downloaded folder the adapter filters in memory;
	 * elsewhere the pending debounced refresh is dropped and the keyword is sent at once from page
	 * 1. The keyboard is then closed when the input service is available.
	 */
	public boolean onSearchSubmit(EditText searchEdit, Runnable refreshTask, TextView searchView, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;
        if (filterEnabled && currentUrl.equals(CATEGORIES[0])) {
            listingAdapter.filter(searchEdit.getText().toString());
        } else {
            searchEdit.removeCallbacks(refreshTask);
            keyword = searchEdit.getText().toString();
            currentPage = 1;
            refresh();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return true;
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        return true;
    }
    /**
     * In the downloaded folder any item gets the file menu. On remote pages only the user's own
     * uploads, recognised by userSuffix, offer deletion, and the long press is consumed in every
     * case so no ordinary click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> list, View itemView, int position, long id) {
		if(currentUrl.equals(CATEGORIES[0])) {
			showItemMenu(position, id);
			return true;
        }
        // While the list shows only the waiting or error row there is no file to act on.
        if (displayItems.isEmpty())
            return true;
        String name = fileNames.get(position);
        if (name.contains(userSuffix)) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.delete) + " " + name).setPositiveButton(android.R.string.ok,
				new DeleteConfirmListener(position, name)
            ).setNegativeButton(R.string.cancel, null).create().show();
        }
        return true;
    }
    /**
     * The name comes from the adapter rather than displayItems, so it stays right while a search
     * filter hides rows. The choices map to FileActionListener indices 0 delete, 1 rename and 2
     * send.
     */
    public boolean showItemMenu(int position, long id) {
        new AlertDialog.Builder(this).setItems(new String[]{
			getString(R.string.delete),
			getString(R.string.rename), getString(R.string.voice_cmd_send)
		}, new FileActionListener(listingAdapter.getItem(position), position)).create().show();

		return true;
    }

 
    /**
     * Dispatch goes by suffix and the order matters: an ".apk" name also ends in "pk", so the APK
     * check must run first to send it to a view intent instead of ManagerActivity.
     */
    public void openLocalFile(String localPath) {
        if (localPath.toLowerCase().endsWith("apk")) {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(AccessiMindSdkApplication.getInstance().getUriForPath(localPath)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return;
        }
        if (localPath.toLowerCase().endsWith("strings.json")) {
            // Builds a preview with the language entry first and every other key after it, each
            // shown as the key over its value; the rows are display-only because no item listener
            // is given.
            Map<String, String> strings = AmTextProcessor.readStringMap(localPath);
            java.util.ArrayList<String> menuItems = new java.util.ArrayList<>();
            menuItems.add(getString(R.string.msg_import_strings));
            menuItems.add("lang:\n" + strings.get("lang"));
            String[] content;
            for (String key : strings.keySet()) {
                if (!key.equals("lang")) {
                    menuItems.add(key + ":\n" + strings.get(key));
                }
            }
            content = new String[menuItems.size()];
            menuItems.toArray(content);
            // Overlay replaces the saved strings with the file's map; merge lays the file's
            // entries over the existing ones.
            new AlertDialog.Builder(this).setTitle(new File(localPath).getName())
                .setItems(content, null)
                .setNeutralButton(R.string.overlay, new ImportOverlayListener(localPath))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.merge, new ImportMergeListener(localPath))
                .create().show();
            return;
        }
        // Other names ending in "pk" open in ManagerActivity through a file URI; anything else
        // goes to whatever app can view it, with read permission granted on the URI.
        if (localPath.toLowerCase().endsWith("pk")) {
            startActivity(new Intent(this, ManagerActivity.class).setData(Uri.parse("file://" + localPath)));
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW).setData(AccessiMindSdkApplication.getInstance().getUriForPath(localPath)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
	/**
	 * Cancels the running listing as the activity goes away; onDone still checks for a finished
	 * activity in case a response arrives anyway.
	 */
	@Override public void onDestroy() {
        if(listingRequest != null) {
            listingRequest.cancel();
            listingRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDone(HttpUtil.HttpResponse res) {
        // Responses arrive asynchronously and may come after the user has left the page.
        if (isFinishing() || isDestroyed())
            return;
        // Both page buttons are disabled until the reply is parsed, and the old rows are cleared
        // so a failed parse leaves only the error text.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        Log.w("download", "onDone: " + res.body);
        getString(R.string.lang);
        listingAdapter.clear();
        getListView().setSelection(0);
        displayItems.clear();
        fileNames.clear();
        // filterEnabled turns on only after a successful reply, so typing in the search box before
        // then starts no debounced refresh.
        if (res.statusCode == 200) {
			filterEnabled = true;
            try {
                JSONObject obj = new JSONObject(res.body);
                pageCount = obj.getInt("total_pages");
                currentPage = obj.getInt("current_page");
                prevButton.setEnabled(currentPage > 1);
                nextButton.setEnabled(currentPage < pageCount);
                // Codes that are not two characters long are dropped. When the array is present,
                // index 0 holds "" as the all-languages choice, matching the first item of the
                // language dialog; when it is absent the list stays empty and no language dialog
                // is offered.
                JSONArray langs = obj.optJSONArray("languages");
                languageCodes.clear();
                if (langs != null) {
                    languageCodes.add("");
                    for (int i = 0; i < langs.length(); i++) {
                        String lc = langs.getString(i);
                        if (lc.length() == 2)
                            languageCodes.add(lc);
					}
                }
                filesArray = obj.getJSONArray("files");
                for (int i = 0; i < filesArray.length(); i++) {
                    JSONObject file = filesArray.getJSONObject(i);
                    // Each row shows the name over a line with size and time, while fileNames gets
                    // the bare name at the same index for later lookups.
                    displayItems.add(file.getString("filename") + "\n" + file.getString("size_formatted") + " " + file.getString("mtime_formatted"));
                    fileNames.add(file.getString("filename"));
                }
				listingAdapter.addAll(displayItems);
                pageButton.setText(getString(R.string.page_from_to, currentPage, pageCount));
            } catch (JSONException e) {
                e.printStackTrace();
				listingAdapter.add(e.toString() + "\n" + res.body);
            }
        } else {
            // The first failure sets listingErrorShown and retries once, and the retry goes to
            // downloadBaseUrl; a second failure shows the body as a row. The flag is not reset
            // anywhere, so every later listing in this instance uses the fallback host.
            if (listingErrorShown) {
				listingAdapter.add(res.body);
            } else {
                listingErrorShown = true;
                refresh();
            }
        }
        // Marks that a listing has completed, even a failed one, so the filter menu items may now
        // be shown.
        listingLoaded = true;
        updateFilterMenuVisibility();
    }

    /**
     * On the top level, row 1 opens the repository activity and every other row starts a new
     * instance for the CATEGORIES entry at that index, passing the row text as title.
     */
    @Override
    public void onItemClick(AdapterView<?> result, View itemView, int position, long id) {
		TextView textView = (TextView)itemView;
        CharSequence itemText = textView.getText();
       
        if (currentUrl == null) {
            startActivity(position == 0 || position != 1 ? new Intent(this, DownloadActivity.class).putExtra("url", CATEGORIES[position]).putExtra("title", itemText) : new Intent(this, GithubActivity.class));
            return;
        }
        if (displayItems.isEmpty())
            return;
        // Local mode reads the adapter so filtered positions resolve correctly; remote mode reads
        // fileNames, which parallels the display rows.
        String fileName = localDownloads ? listingAdapter.getItem(position) : fileNames.get(position);
        if (TextUtils.isEmpty(fileName))
            return;
        if (!fileName.equals(getString(R.string.message_no_thing))) {
            // The resolved path must lie inside the download directory; a name that resolves
            // outside it, for example through "../", is ignored.
            String localPath = AccessiMindSdkApplication.getInstance().getDownloadPath(fileName);
            if (!isInDownloadDir(localPath))
                return;
                // The dialog lists the file's comments under its title; the positive button opens
                // a local file or downloads a remote one.
                ArrayListAdapter commentAdapter = new ArrayListAdapter<String>(this);
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(textView.getText())
                    .setAdapter(commentAdapter, null)
                    .setPositiveButton(localDownloads ? R.string.open : R.string.directory_download, new DownloadClickListener(localPath, fileName))
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(R.string.comment, null)
                    .create();
                dialog.show();
                // Local files have no comments, so the comment button is hidden. Setting the
                // listener on the button itself rather than through the builder keeps the dialog
                // open after it is pressed.
                if(localDownloads)
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
                        else {
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new CommentClickListener(fileName, commentAdapter));
                    // Comments are read from a text file at the package path plus ".txt", always
                    // on baseUrl.
                    HttpUtil.get(baseUrl + currentUrl + fileName + ".txt", new CommentListCallback(commentAdapter));
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replays the last query stored by loadListing, including any field a caller changed since.
     */
    public void refresh() {
        loadListing(folder, currentPage, languageFilter, keyword, owner, sortKey);
    }

    /**
     * "My" shows after a listing in categories that allow owner filtering. "All" shows after a
     * listing when it has something to offer: in name-only categories when a keyword is set,
     * elsewhere when languages were sent or a keyword or owner filter is active.
     */
    private void updateFilterMenuVisibility() {
        if (myMenuItem != null)
            myMenuItem.setVisible(listingLoaded && !nameSearchOnly);
        if (allMenuItem != null)
            allMenuItem.setVisible(listingLoaded && (!(nameSearchOnly ? TextUtils.isEmpty(keyword) : languageCodes.isEmpty() && TextUtils.isEmpty(keyword) && TextUtils.isEmpty(owner))));
    }

    /**
     * Holds the path and name of the tapped file. In local mode it just opens the file; otherwise
     * it shows a horizontal progress dialog from 0 to 100 that the back key cannot close, and
     * starts the download.
     */
    public class DownloadClickListener implements DialogInterface.OnClickListener {
        public DownloadClickListener(String path, String name) {
            this.localPath = path;
            this.fileName = name;
        }
        String fileName, localPath;
        @Override
        public void onClick(DialogInterface dialog, int result) {
           
            if (localDownloads) {
                openLocalFile(localPath);
                return;
            }
			final ProgressDialog progressDialog;
             progressDialog = new ProgressDialog(DownloadActivity.this);
            progressDialog.setMessage(getString(R.string.waiting) + " " + fileName);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.backgroud_download), new BackgroundDownloadListener(progressDialog));
            // An older copy is removed first; new data goes to a ".tmp" file beside it and is
            // renamed into place only after a 200 response, so an interrupted download leaves
            // nothing half-written under the real name.
            File targetFile = new File(localPath);
            
            if(targetFile.exists())
                targetFile.delete();
                
            final HttpUtil.HttpTask downloadTask;
            // APKs for VIP users come from a separate CDN host; everything else comes from
            // downloadBaseUrl plus the category path and file name.
            downloadTask = HttpUtil.download((AccessiMindSdkApplication.getInstance().isVip() && fileName.endsWith("apk") ? "https://cdn.portal.example/" : downloadBaseUrl) + currentUrl + fileName, localPath + ".tmp", new DownloadCallback(progressDialog));
            // Each update is fed into the progress bar so the dialog tracks the transfer.
            downloadTask.setUpdateListener(new ProgressUpdateListener(progressDialog));
            // The cancel button is added only now because its listener needs the task that was
            // just created.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel_download), new CancelDownloadListener(downloadTask, progressDialog));
            progressDialog.show();
        }
        /**
         * Hides rather than dismisses, so the dialog object stays alive and DownloadCallback can
         * still dismiss it when the transfer ends.
         */
        public class BackgroundDownloadListener implements DialogInterface.OnClickListener {
            public BackgroundDownloadListener(ProgressDialog dialog) {
                this.dialog = dialog;
            }
            final ProgressDialog dialog;
			@Override
            public void onClick(DialogInterface dialog, int which) {
                this.dialog.hide();
			}
        }
        public class ProgressUpdateListener implements HttpUtil.UpdateListener {
            public ProgressUpdateListener(ProgressDialog pd) {
                this.pd = pd;
            }
            final ProgressDialog pd;
            /**
             * progress[0] is parsed as the percentage for the bar; a missing or non-numeric value
             * is logged and the bar keeps its last position.
             */
            @Override
            public void onUpdate(String[] progress) {
                try {
                    pd.setProgress(Integer.parseInt(progress[0]));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        public class CancelDownloadListener implements DialogInterface.OnClickListener {
            public CancelDownloadListener(HttpUtil.HttpTask task, ProgressDialog dialog) {
                this.task = task;
                this.dialog = dialog;
            }
            final HttpUtil.HttpTask task;
            final ProgressDialog dialog;
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
                // Stops the transfer, then closes the progress dialog.
                task.cancel();
                dialog.dismiss();
			}
        }

        public class DownloadCallback implements HttpUtil.HttpCallback  {
            public DownloadCallback(ProgressDialog dialog) {
                this.dialog = dialog;
            }
            final ProgressDialog dialog;
            /**
             * Dismissal is guarded because the dialog may be hidden or the activity gone by the
             * time the transfer ends.
             */
            @Override
            public void onDone(HttpUtil.HttpResponse result) {
                try {
                    if (dialog.isShowing() && !isDestroyed())
                        dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A non-200 status shows the body in a toast and leaves the ".tmp" file as it is.
                // On success the file is renamed into place, the media scanner is told about it,
                // it is opened, and a "downloaded" comment is posted.
                if (result.statusCode != 200) {
                    Toast.makeText(DownloadActivity.this, getString(R.string.msg_download_error) + " " + result.body, Toast.LENGTH_SHORT).show();
                } else {
                    new File(localPath + ".tmp").renameTo(new File(localPath));
                    LuaUtil.scanFile(DownloadActivity.this, localPath);
                    openLocalFile(localPath);
                    AmCloudSyncClient.postComment(DownloadActivity.this, currentUrl, fileName, getString(R.string.downloaded), new NoopCallback());
                }
            }
            /**
             * Discards the reply to that automatic comment.
             */
            public class NoopCallback implements HttpUtil.HttpCallback {
                @Override
                public void onDone(HttpUtil.HttpResponse result) {
				}
            }
        }
       
    }

    /**
     * Switches to newest-first order, stores the choice in both the static field and the
     * "sort_mode" preference, and reloads the current page.
     */
    public class SortTimeListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            sortMode = 1;
            SettingsNavigationHelper.setActivitySubtitle(DownloadActivity.this, getString(R.string.sort_time));
            PreferenceStore.putPref(DownloadActivity.this, "sort_mode", sortMode);
            sortKey = "mtime";
            refresh();
            return true;
        }
    }

    /**
     * Switches back to name order, persists it the same way and reloads the current page.
     */
    public class SortNameListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            sortMode = 0;
            SettingsNavigationHelper.setActivitySubtitle(DownloadActivity.this, getString(R.string.sort_name));
            PreferenceStore.putPref(DownloadActivity.this, "sort_mode", sortMode);
            sortKey = "name";
            refresh();
            return true;
        }
    }

    /**
     * Toggles the owner filter: an empty owner becomes the signed-in user name and any other value
     * clears it; the page number is kept.
     */
    public class MyMenuClickListener implements MenuItem.OnMenuItemClickListener {
        public MyMenuClickListener() {
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean my = TextUtils.isEmpty(owner);
            owner = my ? AccessiMindSdkApplication.getInstance().getUserName("") : "";
            refresh();
            return true;
        }
    }

    /**
     * Acts as a reset when a keyword or owner is active, clearing both and going back to page 1;
     * with neither set it opens the language chooser, if the last listing sent languages.
     */
    public class AllMenuClickListener implements MenuItem.OnMenuItemClickListener {
        public AllMenuClickListener(EditText searchEdit) {
            this.searchEdit = searchEdit;
        }
        final EditText searchEdit;
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (TextUtils.isEmpty(owner) && TextUtils.isEmpty(keyword)) {
                if (!languageCodes.isEmpty()) {
                    // The dialog order mirrors languageCodes: index 0 is "all" and later indices
                    // show each code's display name in the device locale, so the chosen index can
                    // be used directly.
                    String[] items = new String[languageCodes.size()];
                    items[0] = getString(R.string.all);
                    for (int i = 1; i < languageCodes.size(); i++)
                        items[i] = new Locale(languageCodes.get(i)).getDisplayName();
                    new AlertDialog.Builder(DownloadActivity.this).setItems(items, new LanguageChoiceListener()
                            ).create().show();
                }
            } else {
                keyword = owner = "";
                currentPage = 1;
                searchEdit.setText("");
                refresh();
            }
            return true;
        }
        public class LanguageChoiceListener implements DialogInterface.OnClickListener {

            @Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Index 0 picks "" and so removes the language filter; the current page is kept.
				languageFilter = languageCodes.get(i);
				refresh();
            }
        }
    }

    public class SearchEditText extends EditText {
        public SearchEditText(Context context, Runnable retask) {
            super(context);
            refreshTask = retask;
        }
        final Runnable refreshTask;
        /**
         * In the downloaded folder the adapter filters at once; on remote pages each change resets
         * a 3000 ms timer, so typing "abc" quickly sends a single request three seconds after the
         * "c".
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
			if (filterEnabled && currentUrl.equals(CATEGORIES[0])) {
                listingAdapter.filter(text);
            } else if(filterEnabled) {
                keyword = text.toString();
                currentPage = 1;
                removeCallbacks(refreshTask);
                postDelayed(refreshTask, 3000);
            }
        }
    }

    /**
     * Wrapped as a Runnable so the same instance can be posted to and removed from the search
     * box's message queue.
     */
    public class RefreshRunnable implements Runnable {
        @Override
		public void run() {
            refresh();
        }
    }

    /**
     * Opens the page chooser, which does nothing while there is at most one page.
     */
    public class PageButtonListener implements View.OnClickListener {
        public PageButtonListener() {
        }
		@Override
		public void onClick(View view) {
			 showPageChooser();
        }
    }

    /**
     * Steps one page forward; onDone enables this button only when currentPage is below pageCount.
     */
    public class NextPageListener implements View.OnClickListener {
        public NextPageListener() {
        }
		@Override
		public void onClick(View view) {
            currentPage++;
            refresh();
        }
    }

    /**
     * Steps one page back; onDone enables this button only above page 1.
     */
    public class PreviousPageListener implements View.OnClickListener {
        public PreviousPageListener() {
        }
        @Override
        public void onClick(View view) {
            currentPage--;
            refresh();
        }
    }
    private int savedScrollPosition, deletedIndex;

    /**
     * Handles the local file menu from showItemMenu: 0 asks to confirm deletion, 1 asks for a new
     * name, 2 shares the file, and any other index does nothing.
     */
    public class FileActionListener implements DialogInterface.OnClickListener {
        public FileActionListener(String name, int idx) {
            this.fileName = name;
            this.position = idx;
        }
        final String fileName;
        final int position;
        @Override
        public void onClick(DialogInterface dialog, int item) {
            dialog.dismiss();
            if (item == 0) {
                new AlertDialog.Builder(DownloadActivity.this).setTitle(getString(R.string.delete) + " " + fileName).setPositiveButton(android.R.string.ok,
                        new ConfirmDeleteListener()
                ).setNegativeButton(R.string.cancel, null).create().show();
            } else {
                if (item == 1) {
                    new EditDialog(DownloadActivity.this, getString(R.string.input_file_name), fileName, new RenameCallback()).show();
                    return;
                }
                if (item != 2)
                    return;
                AmEventLogger.shareFile(DownloadActivity.this, AccessiMindSdkApplication.getInstance().getDownloadPath(fileName));
            }
        }
        /**
         * A successful delete recreates the activity so the list is rebuilt from the directory; a
         * failed one only shows a toast.
         */
        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int result) {
                boolean delOk = new File(AccessiMindSdkApplication.getInstance().getDownloadPath(fileName)).delete();
                if (!delOk) {
                    Toast.makeText(DownloadActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                } else {
                savedScrollPosition = getListView().getFirstVisiblePosition();
                deletedIndex = position;
                    Toast.makeText(DownloadActivity.this, getString(R.string.msg_deleted, fileName), Toast.LENGTH_SHORT).show();
                    recreate();
                }
            }
        }
        public class RenameCallback implements EditDialog.EditDialogCallback {
            @Override
            public void onCallback(String newName) {
                // An empty name cancels the rename; both names are resolved through the download
                // directory, and the activity is recreated to list the result.
                if (TextUtils.isEmpty(newName))
                    return;
                LuaUtil.rename(new File(AccessiMindSdkApplication.getInstance().getDownloadPath(fileName)), new File(AccessiMindSdkApplication.getInstance().getDownloadPath(newName)));
                recreate();
            }
        }
    }

    /**
     * Changes only the shown text; the stored item stays the real file name that clicks and menus
     * use, and the user's own uploads are shown unchanged.
     */
    public class ListingAdapter extends ArrayListAdapter<String> {
        public ListingAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, view, parent);
            String name = getItem(position);
            if (name.contains(userSuffix))
                return textView;
            // For the app categories under a "zh" UI and for local files, lower-case product
            // tokens become display names, longer tokens first so the bare token cannot split
            // them. Otherwise, outside name-only categories, "pack_13812345678_x.zip" becomes
            // "pack_138****5678_x.zip": the match needs an underscore, three digits, four masked
            // digits, up to six more and the next underscore, and only the first match changes.
            if (brandRename || localDownloads) {
                name = name.replace("accessimind-international", "AccessiMind International")
                    .replace("accessimind-ime", "AccessiMind Keyboard")
                    .replace("accessimind", "AccessiMind")
                    .replace("xunfei", "讯飞")
                    .replace("apple-tts", "苹果中文");
            } else {
                // mask the middle digits of numbers embedded in file names
                if (!nameSearchOnly)
                    name = name.replaceFirst("(_[^_\\d]*\\d\\d\\d)\\d{4}(\\d{0,6}[^_\\d]*_)", "$1****$2");
            }
            textView.setText(name);
            return textView;
        }

		 
	}

    /**
     * Masks digit runs in the comment text, turning "13812345678" into "138****5678", then shows
     * each comment, separated from the next by two blank lines, as its own row; a non-200 reply
     * leaves the list as it was.
     */
    public class CommentListCallback implements HttpUtil.HttpCallback {
        public CommentListCallback(ArrayListAdapter adapter) {
            this.adapter = adapter;
        }
        final ArrayListAdapter adapter;
		public void onDone(HttpUtil.HttpResponse result) {
            if (result.statusCode == 200) {
                result.body = result.body.replaceAll("(\\d\\d\\d)\\d{4}(\\d)", "$1****$2");
                adapter.clear();
                adapter.addAll(result.body.split("\n\n\n"));
            }
		}

    }

    /**
     * Opens an input limited to 512 characters; non-empty text is posted as a comment and the
     * comment file is then fetched again so the new entry appears in the open dialog.
     */
    public class CommentClickListener implements View.OnClickListener {
        public CommentClickListener(String fileName, ArrayListAdapter adapter) {
            this.fileName = fileName;
            this.adapter = adapter;
        }
        final String fileName;
        final ArrayListAdapter adapter;
        @Override
        public void onClick(View p1) {
            new EditDialog(DownloadActivity.this, getString(R.string.edit_title), "", new CommentEditCallback()).showWithMaxLength(512);
        }
        public class CommentEditCallback implements EditDialog.EditDialogCallback {
            @Override
            public void onCallback(String obj) {
                if (TextUtils.isEmpty(obj))
                    return;
                AmCloudSyncClient.postComment(DownloadActivity.this, currentUrl, fileName, obj, new CommentSubmitCallback());
            }
            public class CommentSubmitCallback implements HttpUtil.HttpCallback {
                @Override
                public void onDone(HttpUtil.HttpResponse result) {
                    HttpUtil.get(baseUrl + currentUrl + fileName + ".txt", new CommentLoadCallback());
                }
                /**
                 * Applies the same masking and splitting as CommentListCallback to the reloaded
                 * comment file.
                 */
                public class CommentLoadCallback implements HttpUtil.HttpCallback {
                    @Override
                    public void onDone(HttpUtil.HttpResponse result) {
                        if (result.statusCode == 200) {
                            result.body = result.body.replaceAll("(\\d\\d\\d)\\d{4}(\\d)", "$1****$2");
                            adapter.clear();
                            adapter.addAll(result.body.split("\n\n\n"));
                        }
                    }

                }
            }

        }

}

    /**
     * Confirms deletion of one of the user's uploads: the server copy is removed, then the name
     * and the row at the same position are dropped; a position past the current row count is
     * ignored.
     */
    public class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public DeleteConfirmListener(int pos, String name) {
            this.position = pos;
            this.fileName = name;
        }
        final int position;
        final String fileName;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (position >= listingAdapter.getCount())
                return;
            AmCloudSyncClient.deleteCloudFile(DownloadActivity.this, currentUrl, fileName);
            fileNames.remove(position);
            // With a filter active, the element is taken out of the adapter's data by position and
            // then removed from the adapter by value.
            if (!listingAdapter.isFilter()) {
                listingAdapter.remove(position);
            } else {
				listingAdapter.remove(listingAdapter.getData().remove(position));
			}
        }
    }

    /**
     * Loads the current string overrides, lets the file's entries win on duplicate keys and saves
     * the union. When overrides are enabled, the resource cache is rebuilt on the base resources
     * and all open activities are updated before the language settings open.
     */
    public class ImportMergeListener implements DialogInterface.OnClickListener {
        public ImportMergeListener(String path) {
            this.path = path;
        }
        final String path;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Map<String, String> lang = LuaResources.load(DownloadActivity.this);
            lang.putAll(AmTextProcessor.readStringMap(path));
            LuaResources.save(DownloadActivity.this, lang);
            if(LuaResources.isEnabled(DownloadActivity.this)) {
                LuaResources.clear();
                LuaResources.init(DownloadActivity.this, getSuperResources());
                AccessiMindSdkApplication.getInstance().updateAllActivity();
            }
            Toast.makeText(DownloadActivity.this, getString(R.string.msg_import, new File(path).getName()), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DownloadActivity.this, LanguageSetting.class));
        }

    }
  
    	/**
    	 * Saves the file's map as the whole set of overrides, dropping earlier ones, then reloads
    	 * and notifies the same way as the merge path.
    	 */
    	public class ImportOverlayListener implements DialogInterface.OnClickListener {
		public ImportOverlayListener(String p) {
            this.path = p;
        }
        final String path;
        @Override
        public void onClick(DialogInterface d, int w) {
            LuaResources.save(DownloadActivity.this, AmTextProcessor.readStringMap(path));
            if(LuaResources.isEnabled(DownloadActivity.this)) {
                LuaResources.clear();
                LuaResources.init(DownloadActivity.this, getSuperResources());
                AccessiMindSdkApplication.getInstance().updateAllActivity();
            }
            Toast.makeText(DownloadActivity.this, getString(R.string.msg_import, new File(path).getName()), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DownloadActivity.this, LanguageSetting.class));
        }

    }

    /**
     * Grid positions start at 0, so tapping "3" at position 2 loads page 3.
     */
    public class PageGridClickListener implements AdapterView.OnItemClickListener {
        public PageGridClickListener(AlertDialog chooserDialog) {
            this.dialog = chooserDialog;
        }
        final AlertDialog dialog;
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            dialog.dismiss();
            currentPage = position + 1;
            refresh();
        }
    }

    /**
     * Search text sent as the s parameter; part of the query state that loadListing stores and
     * refresh replays.
     */
    private String keyword = "";
    /**
     * Language codes from the last listing, with "" at index 0 whenever the server sent any;
     * shared by onDone, the "All" menu and LanguageChoiceListener.
     */
    private ArrayList<String> languageCodes = new ArrayList<>();

}
