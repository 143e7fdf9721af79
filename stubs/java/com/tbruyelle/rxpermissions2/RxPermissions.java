// Replacement for the RxPermissions 0.9 API (com.tbruyelle.rxpermissions2), written from this app's callers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks Android for runtime permissions. request emits true at once when every permission is
 * already granted; otherwise the system asks the user for the missing ones and the answer (true
 * only when all are granted) is emitted when it comes back.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsRequests";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment.ask(missing.toArray(new String[0]));
    }

    /** Headless fragment that receives the user's answer to the system permission dialog. */
    public static class RequestFragment extends Fragment {
        private final List<PublishSubject<Boolean>> pending = new ArrayList<>();

        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> answer = PublishSubject.create();
            pending.add(answer);
            requestPermissions(permissions, pending.size());
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode < 1 || requestCode > pending.size()) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> answer = pending.get(requestCode - 1);
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
