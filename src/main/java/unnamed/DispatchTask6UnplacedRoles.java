/*
 * The roles of DispatchTask6 that belong to other versions of the program and have no place in
 * the running one: the handwriting app search's recognition results (kind 0), a language file
 * import step (kind 2) and a plugin host request whose reply is posted back (kind 4). Nothing
 * builds DispatchTask6 with these kinds (only 1, 3, 5 to 9 are built) and their callees or types
 * are absent from the tree (HandwritingAppsActivity, ResultItem, LanguageSetting.handleLanguageUri,
 * HostRequest, PluginHost, HostResultTask), so these branches were taken out of DispatchTask6 as
 * they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.net.Uri;
import android.widget.ArrayAdapter;

import com.ixlezo.accessimind.settings.LanguageSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.HandwritingAppsActivity;

import java.util.List;
import java.util.Map;

public final class DispatchTask6UnplacedRoles implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public DispatchTask6UnplacedRoles(int index, int kind, Object target, Object first, Object second) {
        this.index = index;
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        int index = this.index;
        switch (this.kind) {
            case 0:
                HandwritingAppsActivity handwritingActivity = (HandwritingAppsActivity) this.target;
                Throwable throwable = (Throwable) this.first;
                List list = (List) this.second;
                if (handwritingActivity.isCurrentGeneration(index)) {
                    if (throwable != null) {
                        handwritingActivity.onRecognitionFailed();
                    } else {
                        handwritingActivity.isDrawingGesture = false;
                        if (!list.isEmpty()) {
                            String[] displayLabels = new String[list.size()];
                            for (int i2 = 0; i2 < displayLabels.length; i2++) {
                                ResultItem item = (ResultItem) list.get(i2);
                                displayLabels[i2] = list.stream().anyMatch(new MatchPredicate(7, item)) ? item.label + " (" + item.component.getPackageName() + ")" : item.label;
                            }
                            if (handwritingActivity.isRecognizing) {
                                handwritingActivity.statusText.setText(displayLabels[0]);
                            } else {
                                handwritingActivity.statusText.setText(R.string.search_results_header);
                                handwritingActivity.inkView.setVisibility(8);
                            }
                            handwritingActivity.resultsList.setAdapter(new ArrayAdapter<String>(handwritingActivity, android.R.layout.simple_list_item_1, displayLabels));
                            handwritingActivity.resultsList.setOnItemClickListener(new ItemClickListener(handwritingActivity, list, 0));
                            handwritingActivity.resultsList.setVisibility(0);
                        } else {
                            handwritingActivity.resultsList.setVisibility(4);
                            handwritingActivity.resultsList.setAdapter(null);
                            handwritingActivity.statusText.setText(R.string.msg_no_result);
                        }
                    }
                }
                return;
            case 2:
                LanguageSetting.handleLanguageUri((LanguageSetting) this.target, index, (Uri) this.first, (Map) this.second);
                return;
            case 4:
                HostRequest hostRequest = (HostRequest) this.target;
                String firstArgument = (String) this.first;
                String secondArgument = (String) this.second;
                PluginHost pluginHost = (PluginHost) hostRequest.host;
                String response = pluginHost.runtime.call(firstArgument, secondArgument);
                pluginHost.handler.post(new HostResultTask(hostRequest, response, index, 10));
                return;
        }
    }
}
