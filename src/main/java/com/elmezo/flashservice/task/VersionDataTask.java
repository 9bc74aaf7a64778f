/*
 * Requests version data from the version action under "app" and parses it as a VersionCheckResult.
 * The constructor fixes the result class, so callers pass only a listener, and no parameters are
 * added.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.VersionCheckResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class VersionDataTask extends FlashServiceHttpRequest<VersionCheckResult> {

	public VersionDataTask(TaskListener<VersionCheckResult> listener) {
		super(listener, VersionCheckResult.class);
	}

	@Override
	protected void addParam(List params) {
	}

	@Override
	protected String getPath() {
        return Utils.getPath("app", "v1.0.2", "version");
	}

}
