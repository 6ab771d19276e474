/*
 * Handles a dialog button click for a tool request by calling prepare on the controller first.
 * Mode 0 runs a ToolStepTask with step 4. Any other mode submits a ToolRemovalTask guarded by a
 * ToolAvailabilityCheck and reports through a ToolCountCallback.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.R;

import java.util.concurrent.atomic.AtomicInteger;

public final class ModeClickListener implements DialogInterface.OnClickListener {
    public final ToolsController controller;
    public final ToolRequest request;
    public final int mode;

    public ModeClickListener(ToolsController toolsController, ToolRequest toolRequest, int mode) {
        this.mode = mode;
        this.controller = toolsController;
        this.request = toolRequest;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                ToolsController toolsController = this.controller;
                toolsController.prepare();
                toolsController.runTask(new ToolStepTask(toolsController, 4, this.request), new ErrorHandler(6));
                break;
            default:
                ToolsController activeController = this.controller;
                activeController.prepare();
                ToolAvailabilityCheck availabilityCheck = new ToolAvailabilityCheck(this.request, 0);
                // The generation is read at click time and handed to the callback, so the callback
                // holds the value from before the task runs.
                int generation = activeController.generation;
                // The same AtomicInteger, starting at focus_tools_removed, goes to both the task
                // and the callback, so any message id the task writes is what the callback reads.
                AtomicInteger atomicInteger = new AtomicInteger(R.string.focus_tools_removed);
                activeController.taskRunner.submit(new ToolRemovalTask(activeController, availabilityCheck, atomicInteger, R.string.focus_tools_unavailable), new ToolCountCallback(activeController, generation, atomicInteger), new ErrorHandler(6));
                break;
        }
    }
}
