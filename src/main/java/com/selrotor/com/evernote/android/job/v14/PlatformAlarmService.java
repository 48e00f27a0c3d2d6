package com.selrotor.com.evernote.android.job.v14;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that an alarm of the shaded job library starts for a job id.
 */
public final class PlatformAlarmService extends Service {
    static Intent createIntent(Context context, int jobId) {
        return new Intent(context, PlatformAlarmService.class).putExtra(PlatformAlarmReceiver.EXTRA_JOB_ID, jobId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
