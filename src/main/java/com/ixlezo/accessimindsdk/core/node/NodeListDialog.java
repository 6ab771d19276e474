/*
 * Lists the text of every visible node in the active window in an overlay grid, with a keyword box
 * that filters the list case-insensitively as the user types. loadNodes walks the node tree into
 * parallel text and node lists and also finds a list view to scroll. Picking an entry closes the
 * dialog, and the dismiss listener then moves accessibility focus to that node. The scroll and
 * refresh buttons close the dialog, act on the window, and call show() again after 500 ms with the
 * saved keyword. The edit and split-select buttons pass the joined text on to other dialogs.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.AmSplitSelectDialog;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.runtime.SingleLineAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NodeListDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
    private final AccessiMindAccessibilityService service;
    private final AccessibilityNodeInfo rootNode;
    private Dialog dialog;
    private GridView gridView;
    /**
     * Every collected node, in the same order as nodeTexts, so filter() can map a text index back
     * to its node.
     */
    private ArrayList<AccessibilityNodeInfo> allNodes;
    /**
     * The nodes currently shown in the grid, indexed by grid position; item clicks read from this
     * list.
     */
    private ArrayList<AccessibilityNodeInfo> filteredNodes;
    private ArrayList<String> nodeTexts;
    private int clickedIndex = 0;
    private AccessibilityNodeInfo selectedNode;
    private AccessibilityNodeInfo listViewNode;
    private String allText;
    /**
     * Restored by the reopen runnables after each dismiss, because the dismiss listener clears it.
     */
    private String keyword;
    private String[] splitTexts;
	/**
	 * 0 means a tap selects a node; any other value makes a tap speak the matching splitTexts
	 * entry instead.
	 */
	public int selectMode = 0;

    public NodeListDialog(AccessiMindAccessibilityService accessibilityService)
    {
        this.service = accessibilityService;
        rootNode = accessibilityService.getRootInActiveWindow();
	}

	private void collectNodes(AccessibilityNodeInfo node)
	{
		collectNodesRecursive(new HashMap<Integer, Boolean>(), node);
	}

	private void collectNodesRecursive(HashMap<Integer, Boolean> visitedNodes, AccessibilityNodeInfo node)
	{
		if (node == null)
		{
			return;
		}

		int nodeHashCode = node.hashCode();
		// Hash codes mark nodes already visited, so a node reached twice is listed once and its
		// subtree is not walked again.
		if (visitedNodes.containsKey(nodeHashCode))
		{
			return;
		}
		else
		{
			visitedNodes.put(nodeHashCode, true);
		}

		String text = service.getNodeInfoText(node);
		// Nodes with non-blank text are listed with that text. A text-less node is listed only if
		// it is a clickable leaf inside a web view, using its index id as the label. Children are
		// walked either way.
		if (text != null)
		{
			if (!text.trim().isEmpty())
			{
				nodeTexts.add(text);
				filteredNodes.add(node);
			}
		}
		else if (node.getChildCount() == 0 && node.isClickable())
		{
			if (service.isInWebView(node))
			{
				nodeTexts.add(service.getNodeIndexId(node));
				filteredNodes.add(node);
			}
		}

		int childCount = node.getChildCount();
		if (childCount <= 0)
		{
			return;
		}

		for (int j = 0; j < childCount; j++)
		{
			// getChildSafe may yield null, which the null check at the top of the recursion
			// absorbs.
			AccessibilityNodeInfo childNode = AccessibilityNodeFinder.getChildSafe(node, j);
			collectNodesRecursive(visitedNodes, childNode);
		}

	}

    public void dismissDialog()
    {
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		
    }

    public void filter(CharSequence filterWord)
    {
		ArrayList<String> filteredTexts = new ArrayList<String>();
		filteredNodes = new ArrayList<AccessibilityNodeInfo>();
		for (int index = 0; index < nodeTexts.size(); index++)
		{
			// The filter is a case-insensitive substring match. For example, with texts "Send",
			// "Settings" and "Back", typing "SE" keeps the first two and takes nodes 0 and 1 from
			// allNodes. An empty word matches everything.
			if (nodeTexts.get(index).toLowerCase().contains(filterWord.toString().toLowerCase()))
			{
				filteredTexts.add(nodeTexts.get(index));
				filteredNodes.add(allNodes.get(index));
			}
		}
		
		// The match count is spoken after a 1000 ms delay.
		service.postSpeak(1000L, service.getString(R.string.msg_filter, filteredTexts.size()));
		gridView.setAdapter(new SingleLineAdapter(service, android.R.layout.simple_list_item_1, filteredTexts));
		keyword = filterWord.toString();
		
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		clickedIndex = which;
		// Button constants are negative, so only item positions (0 or more) select a node.
		if (which >= 0)
		{
			selectedNode = filteredNodes.get(which);
		}

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
		keyword = null;
		// Focus moves only in node-select mode and only when an entry was picked. After 500 ms the
		// node is refreshed and its click result is logged.
		if (selectMode == 0 && selectedNode != null)
		{
			service.setAccessibilityFocus(selectedNode);
			service.getHandler().postDelayed(new FocusNodeRunnable(), 500L);
		}

	}

	public class FocusNodeRunnable implements Runnable
	{
		@Override
		public void run()
		{
			AccessibilityNodeFinder.refreshSafe(selectedNode);
			if (selectedNode != null)
			{
				service.print("AllNodeDialog", service.toClick4(selectedNode) + ";" + selectedNode);
			}
		}
		
	}

    public void loadNodes()
    {
		nodeTexts = new ArrayList<String>();
		filteredNodes = new ArrayList<AccessibilityNodeInfo>();
		AccessibilityNodeInfo activeWindowRoot = service.getRootInActiveWindow();
		// The list view found here is the target for every scroll button, and it decides whether
		// those buttons are enabled.
		listViewNode = service.findListView(activeWindowRoot);
		collectNodes(activeWindowRoot);
		// Snapshot taken before any filtering, so that it matches nodeTexts one-to-one.
		allNodes = new ArrayList(filteredNodes);
    }

    public boolean isShowing()
    {
        if (dialog != null && dialog.isShowing())
		{
			return true;
		}
		
        return false;
    }

    public void show()
    {
		// Cleared so that closing the dialog without picking anything does not move focus.
		selectedNode = null;
		loadNodes();
		String[] nodeTextArray = new String[nodeTexts.size()];
		nodeTexts.toArray(nodeTextArray);
		dialog = new Dialog(service, R.style.app_theme);
		dialog.setTitle(service.getAppName(service.getRootInActiveWindow()) + " " + service.getString(R.string.list_mode_title));
		dialog.setOnDismissListener(this);
		dialog.setContentView(R.layout.split_layout);
		Window window = dialog.getWindow();
		if (window != null)
		{
			window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
			dialog.show();
		}

		gridView = dialog.findViewById(R.id.split_grid);
		gridView.setOnItemClickListener(new ItemClickListener());
		String[] splittedText = nodeTextArray;
		splitTexts = new String[splittedText.length];
		// splitTexts and allText are built from the same texts. For example, "A" and "B" give
		// allText "A\nB\n".
		System.arraycopy(splittedText, 0, splitTexts, 0, splitTexts.length);

		StringBuilder sb = new StringBuilder();
		String[] s = splitTexts;
		for (String text : s)
		{
			sb.append(text);
			sb.append("\n");
		}

		allText = sb.toString();
		EditText editText = dialog.findViewById(R.id.edit);
		editText.setVisibility(View.VISIBLE);
		editText.setHint(R.string.keyword);
		editText.addTextChangedListener(new FilterTextWatcher());
		// A saved keyword is written back into the box and reapplied, so a reopened dialog keeps
		// the user's filter.
		if (TextUtils.isEmpty(keyword))
		{
			showAllNodes();
		}
		else
		{
			editText.setText(keyword);
			filter(keyword);
		}

		Button previousScrollButton = dialog.findViewById(R.id.button1);
		previousScrollButton.setText(R.string.command_to_previous_scroll);
		previousScrollButton.setOnClickListener(new PreviousScrollClickListener());
		previousScrollButton.setOnLongClickListener(new PreviousScrollLongClickListener());
		// Each scroll button is disabled when the list cannot scroll in its direction.
		if (!AccessibilityNodeFinder.canScrollBackward(listViewNode))
		{
			previousScrollButton.setEnabled(false);
		}

		Button nextScrollButton = dialog.findViewById(R.id.button3);
		nextScrollButton.setText(R.string.command_to_next_scroll);
		nextScrollButton.setOnClickListener(new NextScrollClickListener());

        Button splitSelectButton = this.dialog.findViewById(R.id.button6);
        splitSelectButton.setText(R.string.split_select_title);
        splitSelectButton.setOnClickListener(new SplitSelectClickListener());

		nextScrollButton.setOnLongClickListener(new NextScrollLongClickListener());
		if (!AccessibilityNodeFinder.canScrollForward(listViewNode))
		{
			nextScrollButton.setEnabled(false);
		}

		Button refreshButton = dialog.findViewById(R.id.button18);
		refreshButton.setText(R.string.refresh);
		refreshButton.setOnClickListener(new RefreshClickListener());
		Button editButton = dialog.findViewById(R.id.button4);
		editButton.setText(R.string.edit);
		editButton.setOnClickListener(new EditClickListener());
		Button cancelButton = dialog.findViewById(R.id.button5);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(new CancelClickListener());
		Button clearFilterButton = dialog.findViewById(R.id.button2);
		clearFilterButton.setText(R.string.value_default);
		clearFilterButton.setOnClickListener(new ClearFilterClickListener(editText));

	}

	public void showAllNodes()
	{
		selectMode = 0;
		// Resets the grid to the full unfiltered text list in one column and returns to
		// node-select mode.
		gridView.setNumColumns(1);
		gridView.setAdapter(new SingleLineAdapter(service, android.R.layout.simple_list_item_1, nodeTexts));
	}
	
	public class FilterTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Every edit to the box refilters the list and speaks the new count.
			filter(s);
		}
		
	}
	
	public class CancelClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Clearing the keyword makes the next show() start unfiltered.
			dialog.dismiss();
			keyword = null;
		}
		
	}
	
	public class ClearFilterClickListener implements View.OnClickListener
	{
		final EditText filterInput;
		
		public ClearFilterClickListener(EditText editText)
		{
			filterInput = editText;
		}

		@Override
		public void onClick(View v)
		{
			keyword = null;
			// setText("") fires the watcher, which runs filter("") and so restores filteredNodes
			// to every node. showAllNodes then resets the adapter and the mode.
			filterInput.setText("");
			showAllNodes();
		}
		
	}
	
	public class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (selectMode != 0) 
			{
				service.splitSpeak(splitTexts[position]);
			} 
			else
			{
				clickedIndex = position;
				selectedNode = filteredNodes.get(position);
				service.print("AllNodeDialog", selectedNode + ";" + position);
				dismissDialog();
			}
		}
		
	}

	public class PreviousScrollClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
			if (listViewNode == null)
			{
				return;
			}
			
			dialog.dismiss();
			final String savedKeyword = keyword;
			// Scrolls one page back, then reopens after 500 ms so the window's content can update
			// first.
			listViewNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
			service.getHandler().postDelayed(new ReopenRunnable(savedKeyword, view), 500L);
		}
		
		public class ReopenRunnable implements Runnable
		{
			final String keyword;

			final View view;
			
			public ReopenRunnable(String text, View view)
			{
				keyword = text;
				this.view = view;
			}

			@Override
			public void run()
			{
				// Speech is muted while pages are skipped. onClick here resolves to the enclosing
				// listener's method, so each empty page triggers another dismiss, scroll and
				// reopen until a match appears or the list can scroll no further, which turns
				// speech back on.
				service.setTTSEnabled(false);
				NodeListDialog.this.keyword = keyword;
				show();
				// Keep scrolling while the reopened list has no matches
				if (filteredNodes.isEmpty() && AccessibilityNodeFinder.canScrollBackward(listViewNode))
				{
					onClick(view);
				}
				else
				{
					service.setTTSEnabled(true);
				}
			}
		}
		
	}
	
	public class PreviousScrollLongClickListener implements View.OnLongClickListener
	{
		
		@Override
		public boolean onLongClick(final View view)
		{
			// Returning true consumes the long press, so the plain click does not fire as well.
			if (listViewNode == null)
			{
				return true;
			}

			dialog.dismiss();
			final String savedKeyword = keyword;
			listViewNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
			service.getHandler().postDelayed(new ReopenRunnable(savedKeyword, view), 500L);
			return true;
		}

		public class ReopenRunnable implements Runnable
		{
			final String keyword;

			final View view;

			public ReopenRunnable(String key, View view)
			{
				keyword = key;
				this.view = view;
			}

			@Override
			public void run()
			{
				service.setTTSEnabled(false);
				NodeListDialog.this.keyword = keyword;
				show();
				// The same page-skipping loop as the click version, repeated through onLongClick.
				if (filteredNodes.isEmpty() && AccessibilityNodeFinder.canScrollBackward(listViewNode))
				{
					onLongClick(view);
				}
				else
				{
					service.setTTSEnabled(true);
				}
			}

		}

	}
	
	public class NextScrollClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
			if (listViewNode == null)
			{
				return;
			}

			// Speech is muted before the dialog closes and stays off while empty pages are skipped
			// forward.
			service.setTTSEnabled(false);
			dialog.dismiss();
			final String savedKeyword = keyword;
			listViewNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
			service.getHandler().postDelayed(new ReopenRunnable(savedKeyword, view), 500L);
		}

		public class ReopenRunnable implements Runnable
		{
			final String keyword;

			final View view;

			public ReopenRunnable(String s, View view)
			{
				keyword = s;
				this.view = view;
			}

			@Override
			public void run()
			{
				NodeListDialog.this.keyword = keyword;
				show();
				// Repeats the forward scroll while the filtered list is still empty and more pages
				// remain; speech comes back on when the loop stops.
				if (filteredNodes.isEmpty() && AccessibilityNodeFinder.canScrollForward(listViewNode))
				{
					onClick(view);
				}
				else
				{
					service.setTTSEnabled(true);
				}
			}

		}

	}
	
	public class NextScrollLongClickListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(final View view)
		{
			if (listViewNode == null)
			{
				return true;
			}

			service.setTTSEnabled(false);
			dialog.dismiss();
			final String savedKeyword = keyword;
			listViewNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
			service.getHandler().postDelayed(new ReopenRunnable(savedKeyword, view), 500L);
			return true;
		}

		public class ReopenRunnable implements Runnable
		{
			final String keyword;

			final View view;

			public ReopenRunnable(String s, View view)
			{
				keyword = s;
				this.view = view;
			}

			@Override
			public void run()
			{
				NodeListDialog.this.keyword = keyword;
				show();
				// The long-press form of the forward loop, re-entering onLongClick for each empty
				// page.
				if (filteredNodes.isEmpty() && AccessibilityNodeFinder.canScrollForward(listViewNode))
				{
					onLongClick(view);
				}
				else
				{
					service.setTTSEnabled(true);
				}
			}

		}

	}
	
	public class RefreshClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The keyword is saved before the dismiss listener clears it. The reopen runs
			// loadNodes again, so the list reflects the window's current nodes.
			final String savedKeyword = keyword;
			dialog.dismiss();
			service.getHandler().postDelayed(new RefreshRunnable(savedKeyword), 500L);
		}

		public class RefreshRunnable implements Runnable
		{
			final String keyword;

			public RefreshRunnable(String s)
			{
				keyword = s;
			}

			@Override
			public void run()
			{
				NodeListDialog.this.keyword = keyword;
				show();
			}

		}

	}
	
    public class EditClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
			// The list is closed before the edit dialog opens over the joined text.
			dismissDialog();
			new SplitEditDialog(service, allText).show2();
		}
		
	}

	public class SplitSelectClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Opens split-select over the joined text and leaves the list dialog open.
			new AmSplitSelectDialog(service, allText).show();
		}
	}
}
