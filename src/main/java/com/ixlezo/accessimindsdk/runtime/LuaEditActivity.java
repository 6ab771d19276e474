/*
 * Hosts a text and Lua script editor built around a SplitEditView that opens files from the
 * plugin, tool, helper, note or project folders and from content URIs, and turns doc, docx and PDF
 * input into plain text. onCreate first calls initDir, which uses the intent path to pick the
 * lexer, the project folder and the mPlugin, mTool and mHelper flags; it then loads that folder's
 * history, builds the toolbar, symbol bar and search bar, and chooses what to open first. Toolbar
 * buttons carry numeric ids that createButton routes to onOptionsItemSelected, while the insert
 * dialog feeds onClick, whose picker results come back through onAdd and onCallback as Lua
 * snippets. The readFile overloads, readHistory, save and saveAs share path, mName, mDir and
 * mData, and saveHistory keeps the most recent file first in the persisted history. PDF pages are
 * rendered one at a time and sent to OCR, and each OCR result starts the next page.
 */
package com.ixlezo.accessimindsdk.runtime;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SplitEditView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.AmTextProcessor.HistoryEntry;
import com.ixlezo.accessimind.ai.AmAiGatewayClient;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.TextSimilarity;
import com.ixlezo.accessimindsdk.editor.lexer.EditorConfigLoader;
import com.ixlezo.accessimindsdk.editor.lexer.ImportScanner;
import com.ixlezo.accessimindsdk.editor.lexer.LexerSwitcher;
import com.ixlezo.accessimindsdk.editor.lexer.LuaLexer;
import com.ixlezo.accessimindsdk.editor.lexer.PlainTextLexer;
import com.ixlezo.accessimindsdk.editor.textwarrior.android.SelectionChangeListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils3;

import org.apache.poi.hwpf.model.CHPBinTable;
import org.apache.poi.hwpf.model.CHPX;
import org.apache.poi.hwpf.model.ComplexFileTable;
import org.apache.poi.hwpf.model.TextPiece;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import org.mozilla.intl.chardet.HtmlCharsetDetector;
import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.textmining.text.extraction.PasswordProtectedException;
import org.textmining.text.extraction.WordTextBuffer;
import org.textmining.text.extraction.chp.Word6CHPBinTable;
import org.textmining.text.extraction.sprm.SprmIterator;
import org.textmining.text.extraction.sprm.SprmOperation;

/**
 * Implements three callbacks: DialogInterface.OnClickListener receives choices from the insert
 * menu (button id 17), FileDialog.OnAddListener receives the item picked in a FileDialog, and
 * EditDialog.EditDialogCallback receives the auto-click text typed in the EditDialog opened by
 * choice 6.
 */
public class LuaEditActivity extends BaseActivity implements DialogInterface.OnClickListener, FileDialog.OnAddListener, EditDialog.EditDialogCallback {
    private SplitEditView edit;
    /**
     * Non-null only when the document came from a content URI; save() then writes back through the
     * ContentResolver instead of to a file path. The readDoc, readDocx and readPdf paths set it to
     * null, so converted text is never written over the source document.
     */
    private Uri mData;
    private View mRun;
    private DisplayMetrics dm;
    private TextView mTitle;
    private File mDir;
    private boolean mPlugin;
    private boolean mTool;
    /**
     * True while readPdf is walking pages; onStop skips save() during that time, and readPdf sets
     * it false again once the last page is handled.
     */
    private boolean mReading;
    private String mToolDir = AccessiMindSdkApplication.getInstance().getToolsDir();
    private String mPluginDir = AccessiMindSdkApplication.getInstance().getPluginsDir();
    private String mNoteDir = AccessiMindSdkApplication.getInstance().getNotesDir();
    private String mHelperDir = AccessiMindSdkApplication.getInstance().getHelpersDir();
    private String mProjectDir = AccessiMindSdkApplication.getInstance().getLuaExtDir();
    private boolean mHelper;
    /**
     * Absolute path of the current document; mName holds only its file name relative to mDir, and
     * both are read by the history and save logic.
     */
    private String path;
    private String mName;
    /**
     * history.json inside mProjectDir, so every project root (plugins, tools, helpers, Lua folder)
     * keeps its own recent-file list; onCreate derives it only after initDir has settled
     * mProjectDir.
     */
    private String mHistoryPath;
    /**
     * Recent files, newest first; each entry pairs a path with a caret index that readFile and
     * readHistory restore.
     */
    private ArrayList<HistoryEntry> history = new ArrayList<>();
    private ArrayList<String> permissions;
    /**
     * Progress dialog shared by both readPdf overloads, which update its message and button text
     * as pages are decoded.
     */
    private AlertDialog dlg;
    private static String mHelp;
    /**
     * Key looked up in the application's global data by checkYouTuKey; a non-empty value there
     * enables the doc, docx and PDF converters.
     */
    private static final String youTuKey = "_YouTu_Key";

    /**
     * Builds a 32dp-high text button whose id selects the case run in onOptionsItemSelected. For
     * example, id 6 saves and id 12 opens the recent-file list.
     */
    private View createButton(String text, int id) {
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), 0, dp(8), 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
        // After dispatching, swaps text and background colours so the button flashes, then
        // restores both 100 ms later.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(v);
                final ColorStateList c = button.getTextColors();
                button.setBackgroundColor(c.getDefaultColor());
                button.setTextColor(0);
                // Captures the original ColorStateList in c, so the Runnable can restore the exact
                // colours even though the text colour was set to 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setBackgroundColor(0);
                        button.setTextColor(c);
                    }
                }, 100);
            }
        });
        return button;
    }


    /**
     * Chooses the lexer, mDir, mProjectDir and the mode flags from the intent data path by
     * checking, in order, whether it starts with the plugins, tools, notes or helpers directory;
     * anything else falls back to the Lua extension directory with the plain-text lexer. Must run
     * before mHistoryPath is computed in onCreate.
     */
    private void initDir() {
        File file = null;
        Uri n = getIntent().getData();
        if (n != null) {
            String dir = n.getPath();
            if (dir == null) return;
            // Percent-escapes in the URI path are decoded before the prefix checks, so a path with
            // %20 still matches a directory containing spaces.
            dir = URLDecoder.decode(dir);
            Log.i("lua", "initDir: " + dir);
            // Plugin files get the Lua lexer and use the plugins folder as project root, which
            // also decides where history.json lives.
            if (dir.startsWith(mPluginDir)) {
                file = new File(AccessiMindSdkApplication.getInstance().getPluginsDir());
                LexerSwitcher.setLexer(LuaLexer.getInstance());
                mPlugin = true;
                mProjectDir = mPluginDir;
            } else if (dir.startsWith(mToolDir)) {
                LexerSwitcher.setLexer(LuaLexer.getInstance());
                file = new File(AccessiMindSdkApplication.getInstance().getToolsDir());
                mProjectDir = mToolDir;
                mTool = true;
            } else if (dir.startsWith(mNoteDir)) {
                LexerSwitcher.setLexer(PlainTextLexer.getInstance());
                file = new File(AccessiMindSdkApplication.getInstance().getNotesDir());
                mProjectDir = AccessiMindSdkApplication.getInstance().getLuaExtDir();
            } else if (dir.startsWith(mHelperDir)) {
                LexerSwitcher.setLexer(PlainTextLexer.getInstance());
                file = new File(AccessiMindSdkApplication.getInstance().getHelpersDir());
                mProjectDir = mHelperDir;
                mHelper = true;
            } else {
                LexerSwitcher.setLexer(PlainTextLexer.getInstance());
                mProjectDir = AccessiMindSdkApplication.getInstance().getLuaExtDir();
                file = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir());
            }
        } else {
            // With no intent data, mProjectDir keeps its field default, the Lua extension
            // directory.
            LexerSwitcher.setLexer(PlainTextLexer.getInstance());
            file = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir());
        }
        mDir = file;
    }



    /**
     * Shows a browsing dialog for one directory: entry 0 goes up, folders are listed before files,
     * and each group is sorted with FileNameComparator. Tapping a folder reopens the dialog on it,
     * tapping a file sets mDir and opens it with readFile(String); the buttons create a file or a
     * folder, and a long press offers delete or rename.
     */
    public void openFile(final File file) {
        if (file == null) return;
        File[] array = file.listFiles();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        // listFiles returns null for an unreadable or missing folder, which leaves only the
        // back-up entry in the list.
        if (array != null)
            for (File f : array) {
                if (f.isDirectory()) list.add(f.getName());
                else list2.add(f.getName());
            }
        Collections.sort(list, new FileNameComparator());
        Collections.sort(list2, new FileNameComparator());
        // Inserting the back-up label at index 0 keeps each dialog index equal to its index in
        // items, which the click handlers rely on.
        list.add(0, getString(R.string.back_up));
        list.addAll(list2);
        final String[] items = new String[list.size()];
        list.toArray(items);
        // The title shows the absolute folder path, so the user can tell where a new file or
        // folder will be created.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.open) + " " + file.getAbsolutePath())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // At the file system root getParentFile is null and tapping the back-up
                        // entry just closes the dialog.
                        if (which == 0) {
                            if (file.getParentFile() != null) {
                                openFile(file.getParentFile());
                            }
                        } else if (new File(file, items[which]).isDirectory()) {
                            openFile(new File(file, items[which]));
                        } else {
                            // mDir must be set before readFile(String), because that method
                            // resolves the name against mDir.
                            mDir = file;
                            readFile(items[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.create_file, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new EditDialog(LuaEditActivity.this, getString(R.string.input_file_name), "",
                                new EditDialog.EditDialogCallback() {
                                    @Override
                                    public void onCallback(String data) {
                                        if (TextUtils.isEmpty(data)) return;
                                        try {
                                            // An existing file with that name is opened as it is
                                            // instead of being replaced; if creation throws, the
                                            // same folder is listed again.
                                            if (!new File(file, data).exists()) new File(file, data).createNewFile();
                                            mDir = file;
                                            readFile(data);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            openFile(file);
                                        }
                                    }
                                }).show();
                    }
                })
                .setNeutralButton(R.string.make_dir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new EditDialog(LuaEditActivity.this, getString(R.string.input_dir_name), "",
                                new EditDialog.EditDialogCallback() {
                                    @Override
                                    public void onCallback(String data) {
                                        if (TextUtils.isEmpty(data)) return;
                                        new File(file, data).mkdirs();
                                        openFile(file);
                                    }
                                }).show();
                    }
                })
                .create();
        dialog.show();
        // The long-press listener can only be attached after show(), because the dialog's ListView
        // exists only once the dialog has been created.
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The browser is dismissed first, so after a delete or rename the user reopens it
                // to see the new listing.
                dialog.dismiss();
                AlertDialog dialog2 = new AlertDialog.Builder(LuaEditActivity.this)
                        .setItems(new String[]{
                                getString(R.string.delete),
                                getString(R.string.rename),
                                getString(R.string.cancel)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // A long press on the back-up entry at position 0 would
                                    // resolve to a file of that label under this folder.
                                    new File(file, items[position]).delete();
                                    // The open document is matched by bare file name; when it
                                    // matches, the editor falls back to main.lua in mDir.
                                    if (items[position].equals(mName)) {
                                        readFile();
                                    }
                                } else if (which == 1) {
                                    new EditDialog(LuaEditActivity.this, getString(R.string.input_file_name), items[position],
                                            new EditDialog.EditDialogCallback() {
                                                @Override
                                                public void onCallback(String data) {
                                                    if (TextUtils.isEmpty(data)) return;
                                                    // After a rename, the editor reopens the file under
                                                    // its new name only when the old name matched the
                                                    // open document.
                                                    LuaUtil.rename(new File(file, items[position]), new File(file, data));
                                                    if (items[position].equals(mName)) {
                                                        readFile(data);
                                                    }
                                                }
                                            }).show();
                                }
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog2.show();
                return true;
            }
        });
    }

    /**
     * Reads one PDF page and chains itself: the page is rendered to a bitmap, sent to
     * AmAiGatewayClient.recognizeText, and the OCR callback appends the text and calls this method
     * for page + 1. Pages are therefore processed strictly in order, and one failed page is
     * skipped without ending the run.
     */
    public void readPdf(final PdfRenderer renderer, final int page) {
        mReading = true;
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        // If the activity has been destroyed between pages, the renderer is closed and the dialog
        // dismissed, so the chain ends without touching the editor.
        if (isDestroyed()) {
            renderer.close();
            dlg.dismiss();
            return;
        }
        // Past the last page the renderer is closed, a tick sound plays, and the dialog button
        // changes from hide to OK to report completion.
        if (page >= renderer.getPageCount()) {
            mReading = false;
            renderer.close();
            if (service != null) {
                service.playSoundTick();
            }
            Toast.makeText(this, R.string.msg_read_done, Toast.LENGTH_SHORT).show();
            dlg.setMessage(getString(R.string.msg_read_done));
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
            return;
        }
        if (service != null) {
            // The pitch argument rises with progress, from 0.5 on the first page to just under 1.5
            // on the last; for example page 2 of 4 gives 2/4 + 0.5 = 1.0.
            service.playSoundScroll((float) ((page * 1.0 / renderer.getPageCount()) + 0.5));
        }
        try {
            // The progress message is posted through runOnUiThread, so it is safe on whichever
            // thread the OCR callback calls back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dlg.setMessage(getString(R.string.page_from_to, page + 1, renderer.getPageCount()));
                }
            });
            final PdfRenderer.Page p = renderer.openPage(page);
            int width = p.getWidth();
            int height = p.getHeight();
            // Each page gets a fresh ARGB_8888 bitmap at the page's own point size, so large pages
            // use correspondingly more memory.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The bitmap is filled with opaque white before rendering, so transparent page areas
            // reach OCR as white rather than black.
            c.drawARGB(255, 255, 255, 255);
            Log.i("readPdf", new Rect(0, 0, p.getWidth(), p.getHeight()) + "");
            p.render(b, new Rect(0, 0, width, height), null,
                    PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            p.close();
            // The page is already closed at this point, because the renderer allows only one open
            // page at a time and the next call opens another.
            AmAiGatewayClient.recognizeText(b, new OcrResult.OCRListener() {
                @Override
                public void onDone(OcrResult result) {
                    Log.i("readPdf", result + "");
                    // Inserts the recognised text plus a blank line near the end of the current
                    // text, so pages accumulate in reading order.
                    edit.insert(edit.getText().length() - 1, result.getString() + "\n\n");
                    readPdf(renderer, page + 1);
                }

                @Override
                public void onError(String msg) {
                    // On an OCR error the page text is dropped, and the run moves on to the next
                    // page.
                    readPdf(renderer, page + 1);
                }
            });
        } catch (Exception e) {
            // Any exception while opening or rendering a page replaces the whole editor text with
            // the error, and the chain stops there.
            edit.setText(e.toString());
        }
    }

    /**
     * Starts decoding a PDF stream: it clears mData and the editor, shows a non-cancelable
     * progress dialog, and then checks that the key is set and the accessibility service is
     * running before any work is done.
     */
    private void readPdf(InputStream is) {
        // Clearing mData makes a later save() go through saveAs into the notes folder instead of
        // writing OCR text over the PDF source.
        mData = null;
        edit.setText("");
        // The positive button only hides the dialog; decoding continues in the background, and
        // later messages still update it.
        dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.decoding)
                .setMessage(R.string.decoding)
                .setPositiveButton(R.string.hide_dialog, null)
                .setCancelable(false)
                .create();
        dlg.show();
        // Without the key the dialog stays open showing the VIP message; no renderer is created.
        if (!checkYouTuKey()) {
            Toast.makeText(this, getString(R.string.message_has_vip), Toast.LENGTH_SHORT).show();
            dlg.setMessage(getString(R.string.message_has_vip));
            return;
        }

        // The service instance is needed for the progress sounds and is required for PDF reading,
        // here and in readFile and readHistory.
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            Toast.makeText(this, R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
            dlg.setMessage(getString(R.string.msg_has_enabled));
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
            return;
        }
        Log.i("readPdf", "");
        try {
            // PdfRenderer needs a seekable ParcelFileDescriptor, so the stream is first copied
            // into a temporary file.
            File tmp = File.createTempFile("tmp", ".pdf");
            FileOutputStream fos = new FileOutputStream(tmp);
            LuaUtil.copyFile(is, fos);
            is.close();
            fos.close();
            Log.i("readPdf", tmp + "");
            // The file is opened read-only before the temporary name is deleted; on Android's
            // Linux file system, the open descriptor still reads the data after the name is
            // removed.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(tmp,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            tmp.delete();
            PdfRenderer renderer = new PdfRenderer(pfd);
            Log.i("readPdf", renderer + "");
            int pageCount = renderer.getPageCount();
            Toast.makeText(this, getString(R.string.decode_start, pageCount),
                    Toast.LENGTH_SHORT).show();
            // Starts the page chain at index 0; this method returns at once, and the pages
            // continue through OCR callbacks.
            readPdf(renderer, 0);
            Log.i("readPdf", pageCount + "");
        } catch (IOException e) {
            e.printStackTrace();
            edit.setText(e.toString());
            dlg.setMessage(e.toString());
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
        }
    }

    /**
     * Extracts plain text from Word 6 era documents by walking the character runs of the binary
     * file and skipping runs whose property bytes mark them deleted.
     */
    public static class Word6Extractor {
        /**
         * Walks the run's property bytes as a sequence of one-byte opcodes, each followed by an
         * operand, and reports whether opcode 65 last appeared with a non-zero operand. For
         * example {65, 1} gives true, while {75, a, b, 65, 0} gives false.
         */
        private boolean isDeleted(byte[] sprm) {
            int offset = 0;
            boolean deleted = false;
            // Every opcode except 75 is assumed to carry a one-byte operand; the loop ends once
            // offset passes the array length.
            while (offset < sprm.length) {
                int sprmOpcode = LittleEndian.getUnsignedByte(sprm, offset);
                // Moves offset from the opcode to its operand, which the cases read as
                // sprm[offset].
                offset++;
                switch (sprmOpcode) {
                    case 65:
                        // A later opcode 65 overrides an earlier one, so only the last occurrence
                        // decides the result.
                        deleted = (sprm[offset] != 0);
                        break;
                    case 117:
                    case 118:
                        break;
                    case 80:
                        break;
                    case 82:
                        byte id = sprm[offset];
                        break;
                    case 81:
                        byte ismark = sprm[offset];
                        break;
                    case 103:
                        byte sizecode = sprm[offset];
                        break;
                    case 105:
                        byte lvl = sprm[offset];
                        break;
                    case 108:
                        byte ibst = sprm[offset];
                        break;
                    case 106:
                        byte nsized = sprm[offset];
                        break;
                    case 68:
                    case 74:
                        byte operand = sprm[offset];
                        break;
                    case 75:
                        // this operation carries a two-byte operand
                        offset++;
                        break;
                }
                // Skips the one operand byte that follows every opcode, which puts offset on the
                // next opcode.
                offset++;
            }
            return deleted;
        }

        /**
         * Reads four little-endian ints from the header: the text start and end file offsets at 24
         * and 28, and the character-run table position and length at 184 and 188. It then copies
         * each non-deleted run's bytes as Cp1252 text, stopping at the end offset.
         */
        public String extractText(byte[] wd) throws UnsupportedEncodingException {
            int fcMinOffset = LittleEndian.getInt(wd, 24);
            int fcMaxOffset = LittleEndian.getInt(wd, 28);
            int tpos = LittleEndian.getInt(wd, 184);
            int tlen = LittleEndian.getInt(wd, 188);
            // Run start and end values are relative to fcMinOffset, which is why both are shifted
            // by it below.
            List<CHPX> crs = new Word6CHPBinTable(wd, tpos, tlen, fcMinOffset).getTextRuns();
            WordTextBuffer doc = new WordTextBuffer();
            for (CHPX cr : crs) {
                // Example: with fcMinOffset 1024 and a run from 0 to 50, the run covers file bytes
                // 1024 to 1074.
                int fcCR0 = fcMinOffset + cr.getStart();
                int fcCR1 = fcMinOffset + cr.getEnd();
                if (isDeleted(cr.getGrpprl())) {
                    continue;
                }
                // Clips the run at the text end; continuing the example with fcMaxOffset 1060,
                // only the 36 bytes 1024 to 1060 are decoded.
                int endPos = Math.min(fcCR1, fcMaxOffset);
                String text = new String(wd, fcCR0, endPos - fcCR0, "Cp1252");
                doc.append(text);
                // Once a run reaches the text end, the loop stops, so the runs after it are never
                // read.
                if (fcCR1 >= fcMaxOffset) {
                    break;
                }
            }
            return doc.toString();
        }
    }

    /**
     * The static accessors below give the anonymous listener classes access to private fields
     * through an explicit LuaEditActivity reference.
     */
    public static SplitEditView getEdit(LuaEditActivity luaEditActivity) {
        return luaEditActivity.edit;
    }

    /**
     * Collects the distinct names of the public methods of cls, inherited ones included; onCreate
     * registers these lists with the editor under the names activity and service. Overloads appear
     * once, in the order getMethods returns them, which is not sorted.
     */
    private static ArrayList<String> getJavaMethods(Class cls) {
        ArrayList<String> list = new ArrayList<>();
        try {
            Method[] methods = cls.getMethods();
            for (Method callMethods : methods) {
                String name = callMethods.getName();
                // Overloaded methods share one name, so the contains check keeps just the first
                // occurrence; this is linear per name.
                if (!list.contains(name)) {
                    list.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private AccessiMindSdkApplication getLuaApplication() {
        return AccessiMindSdkApplication.getInstance();
    }

    /**
     * Returns the live list, not a copy, so callers see and affect the stored history.
     */
    public static ArrayList getHistory(LuaEditActivity luaEditActivity) {
        return luaEditActivity.history;
    }

    /**
     * Reopens history entry index and returns true on success. doc, docx and pdf paths go through
     * the stream converter, and pdf also requires the accessibility service; any other path is
     * opened in the editor with its saved caret restored. An index outside the list, or any other
     * exception, returns false.
     */
    public boolean readHistory(int index) {
        try {
            path = history.get(index).getPath();
            String lowerCasePath = path.toLowerCase();
            // The lowercase check matches any path ending in these letters, so a name like
            // notes_doc is also sent to the Word converter.
            if (lowerCasePath.endsWith("doc") || lowerCasePath.endsWith("docx") || lowerCasePath.endsWith("pdf")) {
                if (lowerCasePath.endsWith("pdf")) {
                    AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                    if (service == null) {
                        Toast.makeText(this, R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                mTitle.setText(path);
                try {
                    readFile(new FileInputStream(path), path);
                } catch (Exception e) {
                    e.printStackTrace();
                    edit.setText(e.toString());
                }
            } else {
                // Only this branch updates mName and mDir, which later readFile and save calls
                // rely on.
                edit.open(path);
                mName = new File(path).getName();
                mDir = new File(path).getParentFile();
                // Caret restore comes after open, because the saved index refers to the newly
                // loaded text.
                edit.setSelection(history.get(index).getIdx());
                mTitle.setText(path);
                // This check is case-sensitive, so a .LUA file is shown as plain text with the run
                // button hidden.
                if (path.endsWith("lua")) {
                    LexerSwitcher.setLexer(LuaLexer.getInstance());
                    mRun.setVisibility(View.VISIBLE);
                } else {
                    LexerSwitcher.setLexer(PlainTextLexer.getInstance());
                    mRun.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns mData, the content URI of a document that was opened through a ContentResolver, or
     * null.
     */
    public static Uri getData2(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mData;
    }

    public static File getDir(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mDir;
    }

    public static void setDir(LuaEditActivity luaEditActivity, File file) {
        luaEditActivity.mDir = file;
    }

    public static boolean isHelper(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mHelper;
    }

    public static String getName2(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mName;
    }

    public static boolean isPlugin(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mPlugin;
    }

    public static String getProjectDir(LuaEditActivity luaEditActivity) {
        return luaEditActivity.mProjectDir;
    }

    public static String getPath2(LuaEditActivity luaEditActivity) {
        return luaEditActivity.path;
    }

    /**
     * Converts dp to pixels using dm, so it can only be called after onCreate has set dm;
     * createButton and the symbol bar depend on this.
     */
    private int dp(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, dm);
    }

    public static AlertDialog getDialog(LuaEditActivity luaEditActivity) {
        return luaEditActivity.dlg;
    }

    /**
     * Lists the subfolders of mProjectDir, sorted, as projects; choosing one sets mDir to it and
     * opens its main.lua. A long press offers delete or rename, as in openFile.
     */
    private void openProjects() {
        final File[] array = new File(mProjectDir).listFiles();
        final ArrayList<String> list = new ArrayList<>();
        if (array != null)
            for (File f : array) {
                // Plain files in the project root, such as history.json, are left out of the list.
                if (f.isDirectory()) list.add(f.getName());
            }
        Collections.sort(list, new FileNameComparator());
        final String[] projectNames = new String[list.size()];
        list.toArray(projectNames);
        final AlertDialog dialog1 = new AlertDialog.Builder(this)
                .setTitle(R.string.open)
                .setItems(projectNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The folder is resolved through getProjectDir, so it follows whatever
                        // mProjectDir holds at click time.
                        mDir = new File(getProjectDir(LuaEditActivity.this), projectNames[which]);
                        readFile("main.lua");
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog1.show();
        // As in openFile, the long-press listener is attached after show(), once the ListView
        // exists.
        dialog1.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog1.dismiss();
                AlertDialog dialog2 = new AlertDialog.Builder(LuaEditActivity.this)
                        .setItems(new String[]{
                                getString(R.string.delete),
                                getString(R.string.rename),
                                getString(R.string.cancel)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    new File(getProjectDir(LuaEditActivity.this), projectNames[position]).delete();
                                    // A project folder is compared against mName, the open file's
                                    // name, and readFile() then reopens main.lua in mDir.
                                    if (projectNames[position].equals(getName2(LuaEditActivity.this))) {
                                        readFile();
                                    }
                                } else if (which == 1) {
                                    new EditDialog(LuaEditActivity.this, getString(R.string.input_file_name), projectNames[position],
                                            new EditDialog.EditDialogCallback() {
                                                @Override
                                                public void onCallback(String data) {
                                                    if (TextUtils.isEmpty(data)) return;
                                                    String mProjectDir = getProjectDir(LuaEditActivity.this);
                                                    LuaUtil.rename(new File(mProjectDir, projectNames[position]), new File(getProjectDir(LuaEditActivity.this), data));
                                                    if (projectNames[position].equals(getName2(LuaEditActivity.this))) {
                                                        readFile(projectNames[position]);
                                                    }
                                                }
                                            }).show();
                                }
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog2.show();
                return true;
            }
        });
    }

    /**
     * Extracts plain text from a binary Word document. It loads the WordDocument stream through
     * POIFS, raises PasswordProtectedException when bit 0x0100 of the header short at offset 10 is
     * set, and sends header values 101 to 104 at offset 2 to Word6Extractor. Other documents are
     * decoded by matching the character runs against the piece table.
     */
    public String extractText(InputStream inputStream) throws PasswordProtectedException, IOException {
        List<CHPX> crs = new ArrayList<CHPX>();
        POIFSFileSystem poiFileSystem = new POIFSFileSystem(inputStream);
        DocumentInputStream fis;
        // The whole WordDocument stream is read into memory, sized from its directory entry.
        DocumentEntry properties = (DocumentEntry) poiFileSystem.getRoot().getEntry("WordDocument");
        fis = poiFileSystem.createDocumentInputStream("WordDocument");
        byte[] mainDocument = new byte[properties.getSize()];
        fis.read(mainDocument);
        fis.close();
        // These two little-endian shorts at offsets 10 and 2 decide the path: nFib provides the
        // flag bits and nFibBack selects the extractor.
        short nFib = LittleEndian.getShort(mainDocument, 10);
        short nFibBack = LittleEndian.getShort(mainDocument, 2);
        // The check runs before any text is parsed, so a protected file returns nothing and the
        // caller shows the exception text.
        if ((nFib & 0x0100) != 0) {
            throw new PasswordProtectedException("This document is password protected");
        }
        // Values 101 to 104 take the Word6Extractor path; every other value uses the table-stream
        // path.
        switch (nFibBack) {
            case 101:
            case 102:
            case 103:
            case 104:
                return new Word6Extractor().extractText(mainDocument);
            default:
                String name;
                // Bit 0x0200 of the same header short selects which table stream holds the runs
                // and pieces, 1Table when set and 0Table otherwise.
                boolean useTable1 = (nFib & 0x0200) != 0;
                int fcmdclx = LittleEndian.getInt(mainDocument, 418);
                if (useTable1) {
                    name = "1Table";
                } else {
                    name = "0Table";
                }
                byte[] tableStream = new byte[((DocumentEntry) poiFileSystem.getRoot().getEntry(name)).getSize()];
                DocumentInputStream fis1 = poiFileSystem.createDocumentInputStream(name);
                fis1.read(tableStream);
                fis1.close();
                // The text run bounds and cpMin are read from header offsets 250, 254 and 24 and
                // passed to the POI tables together with the table stream bytes.
                int nTextStart = LittleEndian.getInt(mainDocument, 250);
                int nTextEnd = LittleEndian.getInt(mainDocument, 254);
                int cpMin = LittleEndian.getInt(mainDocument, 24);
                CHPBinTable crEntries = new CHPBinTable(mainDocument, tableStream, nTextStart, nTextEnd, cpMin);
                ComplexFileTable clx = new ComplexFileTable(mainDocument, tableStream, fcmdclx, cpMin);
                // The first piece is taken without a hasNext check, so the piece table is expected
                // to hold at least one piece.
                Iterator pieces = clx.getTextPieceTable().getTextPieces().iterator();
                TextPiece currentPiece = (TextPiece) pieces.next();
                int currentStartCp = currentPiece.getStart();
                int currentEndCp = currentPiece.getEnd();
                WordTextBuffer doc = new WordTextBuffer();
                for (CHPX cr : (List<CHPX>) crEntries.getTextRuns()) {
                    if (isDeleted(cr.getGrpprl())) {
                        continue;
                    }
                    int startCp = cr.getStart();
                    int endCp = cr.getEnd();
                    // Skips pieces that end at or before the run's start, so the current piece is
                    // the one containing startCp whenever one exists.
                    while (startCp >= currentEndCp && pieces.hasNext()) {
                        currentPiece = (TextPiece) pieces.next();
                        currentStartCp = currentPiece.getStart();
                        currentEndCp = currentPiece.getEnd();
                    }
                    String text;
                    // The run ends inside the piece: for a piece covering 0 to 100 and a run from
                    // 40 to 60, characters 40 to 60 of the piece are taken.
                    if (endCp < currentEndCp) {
                        text = currentPiece.substring(startCp - currentStartCp, endCp - currentStartCp);
                    } else if (endCp <= currentEndCp) {
                        text = currentPiece.substring(startCp - currentStartCp, endCp - currentStartCp);
                        if (pieces.hasNext()) {
                            currentPiece = (TextPiece) pieces.next();
                            currentStartCp = currentPiece.getStart();
                            currentEndCp = currentPiece.getEnd();
                        }
                    } else {
                        // The run crosses pieces: a run from 95 to 130 with pieces 0 to 100 and
                        // 100 to 200 appends 95 to 100 from the first, then resets startCp to 100
                        // and takes characters 0 to 30 of the second.
                        while (endCp > currentEndCp) {
                            String crText = currentPiece.substring(startCp - currentStartCp, currentEndCp - currentStartCp);
                            doc.append(crText);
                            if (pieces.hasNext()) {
                                currentPiece = (TextPiece) pieces.next();
                                startCp = currentStartCp = currentPiece.getStart();
                                currentEndCp = currentPiece.getEnd();
                            } else {
                                // If the pieces run out in the middle of a run, the text gathered
                                // so far is returned and the remaining runs are ignored.
                                return doc.toString();
                            }
                        }
                        // After the loop the run's end lies inside the current piece, so its slice
                        // starts at the piece's first character.
                        text = currentPiece.substring(0, endCp - currentStartCp);
                    }
                    doc.append(text);
                }
                return doc.toString();
        }
    }

    /**
     * Returns true only when the application's isAbc() is true and its global data holds a
     * non-empty value under youTuKey; readDoc, readDocx and readPdf all depend on this check.
     */
    private boolean checkYouTuKey() {
        AccessiMindSdkApplication application = getLuaApplication();
        if (application.isAbc()) {
            Object key = application.getGlobalData().get(youTuKey);
            return key != null && !TextUtils.isEmpty(key.toString());
        }
        return false;
    }


    /**
     * Converts one input stream into editor text: Word and PDF inputs go to their converters;
     * otherwise the bytes are decoded by their byte order mark, then by the Mozilla charset
     * detector, and finally with the platform default charset.
     */
    private void readFile(InputStream is, final String path) throws PasswordProtectedException, IOException {
        // The extension checks here are case-insensitive. The intent's MIME type also selects the
        // converter, even when the path has no extension.
        String lowerCasePath = path.toLowerCase();
        if (lowerCasePath.endsWith("doc") || "application/msword".equals(getIntent().getType())) {
            LexerSwitcher.setLexer(PlainTextLexer.getInstance());
            edit.setText(readDoc(is));
            return;
        } else if (lowerCasePath.endsWith("docx") || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(getIntent().getType())) {
            LexerSwitcher.setLexer(PlainTextLexer.getInstance());
            edit.setText(readDocx(is));
            return;
        } else if (lowerCasePath.endsWith("pdf") || "application/pdf".equals(getIntent().getType())) {
            LexerSwitcher.setLexer(PlainTextLexer.getInstance());
            readPdf(is);
            return;
        }
        // The whole stream is read into memory before decoding, because the detector and the
        // String constructors both need the complete byte array.
        final byte[] bs = LuaUtil.readAll(is);
        // With fewer than 3 bytes no byte order mark can be checked safely, so the platform
        // default charset is used.
        if (bs.length < 3) {
            edit.setText(new String(bs));
        } else {
            // Pick the charset from the byte order mark, otherwise let the detector guess it
            if (bs[0] == (byte) 0xff && bs[1] == (byte) 0xfe) {
                edit.setText(new String(bs, "UTF16LE"));
            } else if (bs[0] == (byte) 0xfe && bs[1] == (byte) 0xff) {
                edit.setText(new String(bs, "UTF16BE"));
            } else if (bs[0] == (byte) 0xef && bs[1] == (byte) 0xbb && bs[2] == (byte) 0xbf) {
                edit.setText(new String(bs, "UTF8"));
            } else {
                // Charset detection: the observer replaces the editor text whenever the detector
                // reports a charset, and falls back to the default decoding if that charset name
                // is not supported.
                nsDetector detector = new nsDetector(0);
                detector.Init(new nsICharsetDetectionObserver() {
                    @Override
                    public void Notify(String charset) {
                        HtmlCharsetDetector.found = true;
                        System.out.println("CHARSET = " + charset);
                        try {
                            getEdit(LuaEditActivity.this).setText(new String(bs, charset));
                        } catch (Exception e) {
                            e.printStackTrace();
                            getEdit(LuaEditActivity.this).setText(new String(bs));
                        }
                    }
                });
                // When DoIt does not report a result, the default-charset text is set before Done
                // is called.
                boolean found = detector.DoIt(bs, bs.length, false);
                if (!found) {
                    edit.setText(new String(bs));
                }
                detector.Done();
            }
        }
        // The lexer is chosen only for plain-text decoding, since the converter branches return
        // early with their own choice; the lua check here is case-sensitive.
        LexerSwitcher.setLexer(path.endsWith("lua") ? LuaLexer.getInstance() : PlainTextLexer.getInstance());
    }

    /**
     * Saves the current document where it came from. It first records history when there is a file
     * path; an unedited document only prompts saveAs if it has no path. A content URI is written
     * back through the ContentResolver, a file path goes through edit.save, and a pathless
     * document goes to saveAs.
     */
    public void save() {
        // Recording happens even when nothing changed, so opening a file is enough to move it to
        // the front of the history.
        if (!TextUtils.isEmpty(edit.getFilePath())) {
            saveHistory(path);
        }
        try {
            // An unedited document that has never had a path, such as converted text, still gets a
            // save-as prompt, unless the activity is being destroyed.
            if (!edit.isEdited()) {
                if (!isDestroyed() && TextUtils.isEmpty(edit.getFilePath())) {
                    saveAs();
                }
                return;
            }
            try {
                // A failure while writing to the URI is only logged, and saving then continues on
                // the file-path branch below.
                if (mData != null) {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(getContentResolver().openOutputStream(mData)));
                    try {
                        writer.write(edit.getText());
                    } finally {
                        writer.close();
                    }
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If there is no file path, and the URI either was null or failed to write, the user
            // is asked for a note name.
            if (TextUtils.isEmpty(edit.getFilePath())) {
                saveAs();
            } else {
                edit.save();
                Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.msg_save_error, Toast.LENGTH_SHORT).show();
            saveAs();
        }
    }

    /**
     * Prompts for a name and saves the editor text as a note through getNotesPath, then reopens it
     * from the notes folder. With no content URI, the suggested name comes from the first fragment
     * of the text; otherwise it comes from the URI's file name with its final extension replaced
     * by .txt.
     */
    private void saveAs() {
        String text = edit.getText();
        // splitAfterMatch cuts the text at the first sentence break or punctuation, and the first
        // piece becomes the name candidate.
        String name = TextSimilarity.splitAfterMatch(text, "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+")[0];
        name = name.replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+", "");
        // Long first sentences are capped at 32 characters, so a 40-character fragment keeps only
        // its first 32 before .txt is added.
        if (name.length() > 32) name = name.substring(0, 32);
        // The two branches differ only in the suggested name; both save into the notes folder and
        // never back to the source.
        if (mData == null) {
            if (!TextUtils.isEmpty(mTitle.getText())) {
                new File(Uri.parse(mTitle.getText().toString()).getPath());
            }
            // An empty name cancels without saving; otherwise mDir switches to the notes folder,
            // so readFile(data) resolves the name there.
            new EditDialog(this, getString(R.string.input_file_name), name.concat(".txt"), new EditDialog.EditDialogCallback() {
                @Override
                public void onCallback(String data) {
                    if (TextUtils.isEmpty(data)) return;
                    LuaUtil.save(getLuaApplication().getNotesPath(data), getEdit(LuaEditActivity.this).getText());
                    Toast.makeText(LuaEditActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                    setDir(LuaEditActivity.this, new File(getLuaApplication().getNotesDir()));
                    readFile(data);
                }
            }).show();
            return;
        }
        // mData is non-null here; its path's last segment, for example report.pdf, loses its final
        // extension, giving report before .txt is appended.
        String title = new File(LuaEditActivity.getData2(LuaEditActivity.this).getPath()).getName();
        new EditDialog(this, getString(R.string.input_file_name), StringUtils3.concat(title.replaceAll("\\.\\w*$", ""), ".txt"), new EditDialog.EditDialogCallback() {
            @Override
            public void onCallback(String data) {
                if (TextUtils.isEmpty(data)) return;
                LuaUtil.save(getLuaApplication().getNotesPath(data), getEdit(LuaEditActivity.this).getText());
                Toast.makeText(LuaEditActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                setDir(LuaEditActivity.this, new File(getLuaApplication().getNotesDir()));
                readFile(data);
            }
        }).show();
    }

    /**
     * Moves path to the front of the history with the current caret position, replacing any older
     * entry for the same path so each path appears at most once, then writes the list to
     * mHistoryPath.
     */
    private void saveHistory(String path) {
        HistoryEntry he = null;
        // The scan stops at the first match; because every update removes the old entry, only one
        // can exist.
        for (HistoryEntry h : history) {
            if (h.getPath().equals(path)) {
                he = h;
                break;
            }
        }
        if (he != null) {
            history.remove(he);
        }
        // The new entry goes to index 0, so the history stays ordered newest first.
        history.add(0, new HistoryEntry(path, edit.getCaretPosition()));
        AmTextProcessor.saveHistory(mHistoryPath, history);
    }

    /**
     * Handles the insert menu from button id 17, whose six items appear in the same order as the
     * cases here. The first five open a FileDialog, which reports the pick to onAdd with its
     * title; the sixth opens an EditDialog that reports to onCallback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String[] items;
        final ArrayList<String> list;
        // which is zero-based, so adding 1 makes the first item case 1.
        switch (which + 1) {
            case 1:
                items = getResources().getStringArray(R.array.execute_command);
                // Only execute_command entries from index 5 onward are offered as functions.
                new FileDialog(this, this, getString(R.string.func), Arrays.copyOfRange(items, 5, items.length));
                break;
            case 2:
                new FileDialog(this, this, getString(R.string.directory_plugins));
                break;
            case 3:
                new FileDialog(this, this, getString(R.string.directory_tools));
                break;
            case 4:
                new FileDialog(this, this, getString(R.string.directory_cmd));
                break;
            case 5:
                // Installed apps are copied to an array and sorted with the file-name comparator
                // before they are shown.
                list = AccessiMindSdkApplication.getInstance().getAllApp();
                items = new String[list.size()];
                list.toArray(items);
                Arrays.sort(items, new FileNameComparator());
                new FileDialog(this, this, getString(R.string.app), items);
                break;

            case 6:
                // The auto-click EditDialog uses this activity as its callback, so the entered
                // text lands in onCallback.
                new EditDialog(this, getString(R.string.edit_button), "", this).show();
                break;
        }
    }

    /**
     * Scans the run's property operations through SprmIterator and reports deleted as soon as
     * operation 0 has a non-zero operand; an empty array gives false.
     */
    private boolean isDeleted(byte[] sprm) {//该sprm表示删除标识
        SprmIterator reader = new SprmIterator(sprm);
        while (reader.hasNext()) {
            SprmOperation record = reader.next();
            if (record.getOperation() == 0 && record.getOperand() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up and shows the editor. initDir must run first, because mProjectDir decides where the
     * history is loaded from and mDir decides which editor config applies. The first document is
     * chosen in this order: a content URI, a file or project path from the intent, the newest
     * history entry, the notes browser, and finally the project list or main.lua.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dm must be set before any dp() call, and every button built below uses dp().
        dm = getResources().getDisplayMetrics();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must precede the mHistoryPath line, because initDir may point mProjectDir at the
        // plugins, tools or helpers folder.
        initDir();
        // For example, a plugin path makes this the plugins folder's history.json.
        mHistoryPath = new File(mProjectDir, "history.json").getAbsolutePath();
        history = AmTextProcessor.loadHistory(mHistoryPath);
        Uri uri = getIntent().getData();
        Log.i("lua", "LuaEditActivity: " + uri);
        // A folder that contains main.lua is treated as a project, and main.lua becomes the
        // document to open.
        if (uri != null) {
            String dir = uri.getPath();
            if (dir != null) {
                dir = URLDecoder.decode(dir);
                // The decoded intent path is checked as a project folder first, before being tried
                // as a file.
                if (new File(dir, "main.lua").exists()) {
                    mDir = new File(dir);
                    path = new File(mDir, "main.lua").getAbsolutePath();
                    int index = -1;
                    for (int i = 0; i < history.size(); i++)
                        if (history.get(i).getPath().equals(path)) {
                            index = i;
                            break;
                        }
                    // A known project is moved to the front; a new one is appended at the end with
                    // caret 0, and the save in readFile later moves it to the front.
                    if (index > -1) {
                        history.add(0, history.remove(index));
                    } else {
                        // Unlike saveHistory, this adds without persisting; the list is only
                        // written the next time saveHistory runs.
                        history.add(new HistoryEntry(path, 0));
                    }
                } else if (StringUtils3.isValidPath(dir) && new File(dir).isFile()) {
                    path = dir;
                    mDir = new File(dir).getParentFile();
                }
            }
        }
        // An android.json in the document's folder configures the editor; otherwise the defaults
        // are loaded.
        File file = new File(mDir, "android.json");
        if (file.exists()) EditorConfigLoader.load(this, file.getAbsolutePath());
        else EditorConfigLoader.loadDefault(this);
        edit = new SplitEditView(this);
        edit.setShowLineNumbers(true);
        edit.setAutoComplete(true);
        edit.setHighlight(true);
        edit.setWordWrap(false);
        // Registers the method names of LuaActivity and of the accessibility service with the
        // editor under the names activity and service.
        edit.addPackage("activity", getJavaMethods(LuaActivity.class));
        edit.addPackage("service", getJavaMethods(AccessiMindAccessibilityService.class));
        LinearLayout line = new LinearLayout(this);
        // Symbols for the bottom bar; each button pastes its own label at the caret.
        final String symbols[] = {
                "(", ")",
                "[", "]",
                "{", "}",
                "\"", "=",
                ":", ".",
                ",", "_",
                "+", "-",
                "*", "/",
                "\\", "%",
                "#", "^",
                "$", "?",
                "&", "|",
                "<", ">",
                "~", ";",
                "'",
        };
        // The symbol buttons use a fixed 36 by 32 dp size and get no id, so they never go through
        // onOptionsItemSelected.
        for (int i = 0; i < symbols.length; i++) {
            final String b = symbols[i];
            final TextView button = new TextView(this);
            button.setText(b);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            button.setLayoutParams(new ViewGroup.LayoutParams(dp(36), dp(32)));
            // Pastes into the editor, then gives the same 100 ms colour flash as createButton.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEdit(LuaEditActivity.this).paste(button.getText().toString());
                    final ColorStateList c = button.getTextColors();
                    button.setBackgroundColor(c.getDefaultColor());
                    button.setTextColor(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setBackgroundColor(0);
                            button.setTextColor(c);
                        }
                    }, 100);
                }
            });
            line.addView(button);
        }
        final LinearLayout toolsRoot = new LinearLayout(this);
        toolsRoot.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout tools = new LinearLayout(this);
        tools.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setEllipsize(TextUtils.TruncateAt.START);
        mTitle.setSingleLine(true);
        tools.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout btns = new LinearLayout(this);
        // The second createButton argument is the id that chooses the action in
        // onOptionsItemSelected.
        btns.addView(createButton(getString(R.string.undo), 1));
        btns.addView(createButton(getString(R.string.redo), 2));
        final View search = createButton(getString(R.string.voice_cmd_search), 7);
        btns.addView(search);
        btns.addView(createButton(getString(R.string.last_open), 12));
        btns.addView(createButton(getString(R.string.open), 4));
        btns.addView(createButton(getString(R.string.save), 6));
        btns.addView(createButton(getString(R.string.create_file), 5));
        // Project actions (open and create project, format, import scan, code help) are added only
        // for plugin, tool or helper files.
        if (mPlugin || mTool || mHelper) {
            btns.addView(createButton(getString(R.string.open_project), 13));
            btns.addView(createButton(getString(R.string.create_project), 11));
            btns.addView(createButton(getString(R.string.format), 3));
            btns.addView(createButton(getString(R.string.fix_import), 10));
            btns.addView(createButton(getString(R.string.code_help_title), 9));
        }
        final HorizontalScrollView vsc = new HorizontalScrollView(this);
        vsc.addView(btns);
        tools.addView(vsc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        toolsRoot.addView(tools, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout searchBar = new LinearLayout(this);
        // Searches as the user types: each text change calls findNext with the whole query.
        EditText searchInput = new EditText(this) {
            @Override
            public void onTextChanged(CharSequence text, int start, int befor, int count) {
                super.onTextChanged(text, start, befor, count);
                getEdit(LuaEditActivity.this).findNext(text.toString());
            }
        };
        searchBar.addView(searchInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        View ib = createButton("▼", 28);
        ib.setContentDescription(getString(R.string.find_next));
        searchBar.addView(ib);
        View bb = createButton("▲", 29);
        bb.setContentDescription(getString(R.string.find_previous));
        searchBar.addView(bb);
        searchBar.setVisibility(View.GONE);
        toolsRoot.addView(searchBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This replaces the listener set by createButton, so the search button toggles the search
        // bar and fills it with the current selection.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBar.getVisibility() != View.GONE) {
                    searchBar.setVisibility(View.GONE);
                    return;
                }
                searchBar.setVisibility(View.VISIBLE);
                searchInput.setText(getEdit(LuaEditActivity.this).getSelectedText());
            }
        });
        // The editor gets layout weight 1, so it fills the space between the toolbars.
        toolsRoot.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        final LinearLayout runs = new LinearLayout(this);
        mRun = createButton(getString(R.string.run), 0);
        runs.addView(mRun);
        // The insert menu (id 17) is offered only for plugin files.
        if (mPlugin) {
            runs.addView(createButton(getString(R.string.insert, ""), 17));
        }
        final LinearLayout editButtons = new LinearLayout(this);
        editButtons.addView(createButton(getString(android.R.string.selectAll), 20));
        editButtons.addView(createButton(getString(android.R.string.cut), 21));
        editButtons.addView(createButton(getString(android.R.string.copy), 22));
        editButtons.addView(createButton(getString(android.R.string.paste), 23));
        editButtons.addView(createButton("◀", 24));
        editButtons.addView(createButton("▶", 26));
        editButtons.addView(createButton("▲", 25));
        editButtons.addView(createButton("▼", 27));
        editButtons.setVisibility(View.GONE);
        HorizontalScrollView sc = new HorizontalScrollView(this);
        sc.addView(editButtons);
        runs.addView(sc);
        // The selection and caret buttons are shown only while a selection is active.
        edit.setOnSelectionChangedListener(new SelectionChangeListener() {
            @Override
            public void onSelectionChanged(boolean active, int selStartLine, int selEndLine) {
                editButtons.setVisibility(active ? View.VISIBLE : View.GONE);
            }
        });
        final HorizontalScrollView view = new HorizontalScrollView(this);
        view.addView(line);
        runs.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolsRoot.addView(runs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(toolsRoot);
        // Mode 0 shows the bottom bar and the button row; modes 1 to 4 hide them; modes from 5
        // upward leave visibility unchanged.
        edit.setOnModeChangedListener(new SplitEditView.OnModeChangedListener() {
            @Override
            public void OnModeChanged(int mode) {
                if (mode == 0) {
                    runs.setVisibility(View.VISIBLE);
                    vsc.setVisibility(View.VISIBLE);
                } else if (mode < 5) {
                    runs.setVisibility(View.GONE);
                    vsc.setVisibility(View.GONE);
                }
            }
        });
        // Runs when the editor fires its save event: it calls save(), and then, for a Lua file
        // that is not from a content URI and is not a helper, runs the script. Non-plugin scripts
        // open LuaActivity on mDir; plugins need the service, which goes home and starts the
        // plugin named after the folder after a 1000 ms delay.
        edit.setOnSaveListener(new SplitEditView.OnSaveListener() {
            @Override
            public void onSave(String text) {
                try {
                    save();
                    // path.endsWith is checked on path, which is set on every branch that opens a
                    // document; the lua suffix check is case-sensitive.
                    if (LuaEditActivity.getData2(LuaEditActivity.this) == null && path.endsWith("lua")
                            && !isHelper(LuaEditActivity.this)) {
                        if (!isPlugin(LuaEditActivity.this)) {
                            startActivity(new Intent(LuaEditActivity.this, LuaActivity.class)
                                    .setData(Uri.fromFile(getDir(LuaEditActivity.this))));
                            return;
                        }
                        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                        if (service == null) {
                            Toast.makeText(LuaEditActivity.this, getString(R.string.msg_plugin_run_error), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // The service goes to the home screen first, and the delayed plugin call
                        // then targets the focused view there.
                        service.toHome();
                        service.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                service.plugin(getDir(LuaEditActivity.this).getName(), service.getFocusView());
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A content URI that did not resolve to a local path is read through the ContentResolver,
        // with mData set so saves go back to the URI; the run button and the symbol bar are hidden
        // for it.
        if (uri != null && uri.getScheme().equals("content") && path == null) {
            mRun.setVisibility(View.GONE);
            InputStream inputStream;
            mData = uri;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                readFile(inputStream, uri.getPath());
                mTitle.setText(URLDecoder.decode(LuaUtil.getFileName(this, uri)));
            } catch (Exception e) {
                e.printStackTrace();
                edit.setText(e.toString());
            }
            view.setVisibility(View.GONE);
            return;
        }
        // The symbol bar is shown only when the accessibility service is not running.
        if (AccessiMindAccessibilityService.getInstance() != null) view.setVisibility(View.GONE);
        else view.setVisibility(View.VISIBLE);
        // An intent path, whether a project's main.lua or a single file, is opened by name
        // relative to the mDir set above.
        if (path != null) {
            readFile(new File(path).getName());
            return;
        }
        // If reopening the newest history entry fails, for example because the file is gone,
        // startup falls through to the folder logic.
        if (history.size() > 0) {
            if (readHistory(0))
                return;
        }
        // In the notes folder the file browser opens; elsewhere an empty project root opens
        // main.lua directly and a non-empty one shows the project list.
        if (mDir.getAbsolutePath().equals(mNoteDir)) openFile(mDir);
        else {
            String[] list = new File(mProjectDir).list();
            if (list == null || list.length <= 0) {
                readFile();
            } else {
                openProjects();
            }
        }
    }

    /**
     * Whatever the grant results, main.lua in mDir is reopened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        readFile();
    }


    private void checkPermission(final String requestPermission) {
        int checkSelfPermission = checkCallingOrSelfPermission(requestPermission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(requestPermission);
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves unsaved edits when the activity stops, except while a PDF is being read; an unedited
     * document with a path only updates its history entry and caret position.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (edit.isEdited()) {
            if (!mReading) save();
        } else {
            if (!TextUtils.isEmpty(edit.getFilePath()))
                saveHistory(path);
        }
    }

    /**
     * Opens main.lua in mDir with the Lua lexer; used as the fallback after a delete and when
     * starting an empty project. Errors are shown as a toast, leaving the previous text in place.
     */
    public void readFile() {
        try {
            LexerSwitcher.setLexer(LuaLexer.getInstance());
            path = new File(mDir, "main.lua").getAbsolutePath();
            edit.open(path);
            mName = "main.lua";
            mTitle.setText(path);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.msg_open_error) + ": " + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Clears mData so converted text is saved as a note, and returns the VIP message as the
     * document text when the key check fails.
     */
    private String readDoc(InputStream is) throws PasswordProtectedException, IOException {
        mData = null;
        if (!checkYouTuKey()) {
            return getString(R.string.message_has_vip);
        }
        return extractText(is);
    }

    /**
     * Converts a docx by pulling word/document.xml out of the zip and keeping only the text inside
     * w:t elements, one line per w:p paragraph. For example, runs "Hi" and " there" in one
     * paragraph give "Hi there\n". XML entities such as &amp; are kept as written.
     */
    private String readDocx(InputStream documentStream) throws IOException {
        mData = null;
        if (!checkYouTuKey()) {
            return getString(R.string.message_has_vip);
        }
        // mData is cleared and the key checked first, as in readDoc, before the archive is read.
        String data = new String(LuaUtil.readZip(documentStream, "word/document.xml"));
        StringBuilder sb = new StringBuilder();
        // Both patterns accept the tag with or without attributes; the lazy match stops each
        // paragraph at its first closing tag.
        Matcher p = Pattern.compile("<w:p>([\\s\\S]*?)</w:p>|<w:p [^<>]*>([\\s\\S]*?)</w:p>").matcher(data);
        Pattern p2 = Pattern.compile("<w:t>([\\s\\S]*?)</w:t>|<w:t [^<>]*>([\\s\\S]*?)</w:t>");
        while (p.find()) {
            String group = p.group();
            Matcher m = p2.matcher(group);
            while (m.find()) {
                sb.append(m.group().replaceAll("<[^<>]*>", ""));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Opens a name resolved against mDir. doc, docx and pdf names are converted through the stream
     * reader, and pdf also requires the accessibility service; any other name is opened in the
     * editor with its saved caret restored, and then saved so it moves to the front of the
     * history.
     */
    public void readFile(String path) {
        try {
            // The parameter shadows the field, so this.path is the absolute path and path is the
            // name relative to mDir.
            this.path = new File(mDir, path).getAbsolutePath();
            String lowerCasePath = this.path.toLowerCase();
            if (lowerCasePath.endsWith("doc") || lowerCasePath.endsWith("docx") || lowerCasePath.endsWith("pdf")) {
                if (lowerCasePath.endsWith("pdf")) {
                    AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                    if (service == null) {
                        Toast.makeText(this, R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                mTitle.setText(this.path);
                try {
                    readFile(new FileInputStream(this.path), this.path);
                } catch (Exception e) {
                    e.printStackTrace();
                    edit.setText(e.toString());
                }
            } else {
                edit.open(this.path);
                mName = path;
                // The loop does not stop at a match; saveHistory keeps paths unique, so at most
                // one entry applies.
                for (HistoryEntry he : history) {
                    if (he.getPath().equals(this.path)) {
                        edit.setSelection(he.getIdx());
                    }
                }
                mTitle.setText(this.path);
                if (this.path.endsWith("lua")) {
                    LexerSwitcher.setLexer(LuaLexer.getInstance());
                    mRun.setVisibility(View.VISIBLE);
                } else {
                    LexerSwitcher.setLexer(PlainTextLexer.getInstance());
                    mRun.setVisibility(View.GONE);
                }
                // save() here records the file in history, and a file with no path yet leads to
                // the save-as prompt.
                save();
            }
        } catch (Exception e3) {
            Toast.makeText(this, getString(R.string.msg_open_error) + ": " + e3.toString(), Toast.LENGTH_SHORT).show();
            e3.printStackTrace();
        }
    }

    /**
     * Inserts a Lua if-block that calls the service method matching the picker's title, with the
     * picked value quoted as a string and the block returning true. For example, data x from the
     * command list gives if service.cmd("x") return true end. A title that matches none inserts
     * nothing.
     */
    @Override
    public void onAdd(String title, String data) {
        if (title.equals(getString(R.string.directory_cmd))) {
            edit.insert(edit.getSelectionEnd(), "\nif service.cmd(\"" + data + "\")\nreturn true\nend\n");
        } else if (title.equals(getString(R.string.directory_plugins))) {
            edit.insert(edit.getSelectionEnd(), "\nif service.plugin(\"" + data + "\",node)\nreturn true\nend\n");
        } else if (title.equals(getString(R.string.directory_tools))) {
            edit.insert(edit.getSelectionEnd(), "\nif service.tool(\"" + data + "\")\nreturn true\nend\n");
        } else if (title.equals(getString(R.string.app))) {
            edit.insert(edit.getSelectionEnd(), "\nif service.startApp(\"" + data + "\")\nreturn true\nend\n");
        } else if (title.equals(getString(R.string.func))) {
            edit.insert(edit.getSelectionEnd(), "\nif service.execute(\"" + data + "\")\nreturn true\nend\n");
        }
    }

    /**
     * Builds a service.click call from the auto-click text: every non-empty line becomes a quoted
     * string, and a blank line closes the current inner table and opens a new one. For example, a,
     * b, blank, c gives {{"a","b"},{"c"}} with trailing commas. Empty input inserts nothing.
     */
    @Override
    public void onCallback(String data) {
        if (TextUtils.isEmpty(data)) return;
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty strings, so blank lines at the very end do not add
        // empty groups.
        String[] array = data.split("\n");
        sb.append("\nif service.click({\n{");
        for (String a : array) {
            // The lines are not escaped, so text with a double quote is inserted into the Lua
            // string as it is.
            if (TextUtils.isEmpty(a)) {
                sb.append("},\n{");
            } else {
                sb.append("\"").append(a).append("\",\n");
            }
        }
        sb.append("}\n})\nreturn true\nend\n");
        edit.insert(edit.getSelectionEnd(), sb.toString());
    }

    /**
     * Dispatches the button ids assigned in createButton: 0 runs the script, 1 to 13 are file and
     * project actions, 17 opens the insert menu, and 20 to 29 are editing and search moves. Ids
     * with no case, such as 8, do nothing.
     */
    public void onOptionsItemSelected(View item) {
        switch (item.getId()) {
            // Run saves with edit.save first, which can throw IOException. Helper files only show
            // a notice, plugins are started through the service after it goes home, and other
            // scripts open LuaActivity on mDir.
            case 0:
                try {
                    edit.save();
                    // The file is saved before the helper check, so even a helper that cannot be
                    // run here is still saved.
                    if (mHelper) {
                        Toast.makeText(this, R.string.msg_supper_cmd_only_voice_helper, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mPlugin) {
                        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                        if (service == null) {
                            Toast.makeText(this, getString(R.string.msg_plugin_run_error), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        service.toHome();
                        service.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                service.plugin(getDir(LuaEditActivity.this).getName(), service.getFocusView());
                            }
                        }, 1000);
                        return;
                    }
                    startActivity(new Intent(this, LuaActivity.class).setData(Uri.fromFile(mDir)));
                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.msg_save_error) + ": " + e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return;
            case 1:
                edit.undo();
                return;
            case 2:
                edit.redo();
                return;
            case 3:
                edit.format();
                return;
            // The current document is saved before browsing, so switching files does not lose
            // edits.
            case 4:
                if (!TextUtils.isEmpty(edit.getFilePath())) {
                    save();
                }
                openFile(mDir);
                return;
            // Saves first, then asks for a name; the name is opened relative to mDir.
            case 5:
                save();
                new EditDialog(this, getString(R.string.input_file_name), "", new EditDialog.EditDialogCallback() {
                    @Override
                    public void onCallback(String data) {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        readFile(data);
                    }
                }).show();
                return;
            case 6:
                try {
                    save();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.msg_save_error, Toast.LENGTH_SHORT).show();
                    break;
                }
            case 7:
                edit.search();
                return;

            case 9:
                new AlertDialog.Builder(LuaEditActivity.this).setTitle(R.string.code_help_title)
                        .setItems(R.array.code_help_items, null)
                        .setPositiveButton(android.R.string.ok, null)
                        .create().show();
                return;

            // Collects the import candidates found in the text, sorted, and lets the user tick
            // them; Copy puts one import "name" line per ticked entry on the clipboard, in the
            // sorted order.
            case 10:
                final String[] imports = ImportScanner.findImports(edit.getText());
                Arrays.sort(imports, new FileNameComparator());
                final boolean[] checked = new boolean[imports.length];
                final StringBuilder sb = new StringBuilder();
                // The StringBuilder is created once per dialog, so each press of Copy gets a fresh
                // list.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.fix_import)
                        .setMultiChoiceItems(imports, checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setPositiveButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < imports.length; i++) {
                                    if (checked[i]) {
                                        sb.append("import \"").append(imports[i]).append("\"\n");
                                    }
                                }
                                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                                        .setText(sb.toString());
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            // Saves, then asks for a project name; an existing folder is reused as it is, and
            // main.lua in it is opened.
            case 11:
                save();
                new EditDialog(this, getString(R.string.input_project_name), "", new EditDialog.EditDialogCallback() {
                    @Override
                    public void onCallback(String data) {
                        if (TextUtils.isEmpty(data)) return;
                        File file = new File(getProjectDir(LuaEditActivity.this), data);
                        if (file.exists() || file.mkdirs()) {
                            setDir(LuaEditActivity.this, file);
                            readFile("main.lua");
                        } else {
                            Toast.makeText(LuaEditActivity.this, "创建出错", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).show();
                return;
            // Lists the history paths as they stand when the dialog opens.
            case 12:
                final String[] paths = new String[history.size()];
                for (int i = 0; i < history.size(); i++) {
                    paths[i] = history.get(i).getPath();
                }
                new AlertDialog.Builder(this)
                        .setTitle(R.string.last_open)
                        .setItems(paths, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // save() may move the current file to the front of the history,
                                // which shifts indices, so the chosen path is looked up again
                                // below.
                                LuaEditActivity.this.save();
                                // If the path is no longer in the list, the tapped position is
                                // used as it is.
                                int index = which;
                                for (int i = 0; i < history.size(); i++) {
                                    if (history.get(i).getPath().equals(paths[which])) {
                                        index = i;
                                        break;
                                    }
                                }
                                // On success the old entry is removed and save() adds it back at
                                // the front with the current caret; on failure the stale entry is
                                // simply removed.
                                if (readHistory(index)) {
                                    history.remove(index);
                                    LuaEditActivity.this.save();
                                } else {
                                    history.remove(index);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            case 13:
                save();
                openProjects();
                return;
            // The insert menu's items are in the order of the cases in onClick, which receives the
            // tap.
            case 17:
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.insert, ""))
                        .setItems(new String[]{
                                getString(R.string.insert, getString(R.string.func)),
                                getString(R.string.insert, getString(R.string.directory_plugins)),
                                getString(R.string.insert, getString(R.string.directory_tools)),
                                getString(R.string.insert, getString(R.string.directory_cmd)),
                                getString(R.string.insert, getString(R.string.app)),
                                getString(R.string.insert, getString(R.string.auto_click))
                        }, LuaEditActivity.this)
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            // Ids 20 to 29 map one-to-one onto the editor's selection, clipboard, caret and find
            // operations.
            case 20:
                edit.selectAll();
                return;
            case 21:
                edit.cut();
                return;
            case 22:
                edit.copy();
                return;
            case 23:
                edit.paste();
                return;
            case 24:
                edit.moveCaretLeft();
                return;
            case 25:
                edit.moveCaretUp();
                return;
            case 26:
                edit.moveCaretRight();
                return;
            case 27:
                edit.moveCaretDown();
                return;
            case 28:
                edit.findNext();
                return;
            case 29:
                edit.findBack();
                return;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
