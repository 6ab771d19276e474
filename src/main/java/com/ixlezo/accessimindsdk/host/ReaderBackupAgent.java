/*
 * Declares a backup agent that adds nothing to BackupAgentHelper.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.backup.BackupAgentHelper;

public final class ReaderBackupAgent extends BackupAgentHelper {}
