package com.melnotro.dictn;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.b.ax;

import org.apache.a.a.e;

/**
 * IntentService handles each intent on a worker thread, so the synchronous lookup below does not
 * block the main thread.
 */
public class QuickTranslationService extends IntentService {

    public QuickTranslationService() {
        super(QuickTranslationService.class.getName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        // When e.b holds for the shared text, no lookup runs and no launch intent is built.
        if (e.b(sharedText)) {
            return;
        }

        Translation t = GlService.getInstance().getPhraseDetailsSync(sharedText);

        if (t != null && t.j != null && !t.j.isEmpty()) {
            StringBuilder phraseB = new StringBuilder();
            StringBuilder translationB = new StringBuilder();
            // Joins with ", " and skips null values and the literal string "null", e.g. [a,
            // "null", b] gives "a, b". m.h must be non-null.
            for (Meaning2 m : t.j){
                if (m.d() != null && !"null".equals(m.d())){
                    if (phraseB.length() > 0){
                        phraseB.append(", ");
                    }
                    phraseB.append(m.d());
                }

                for (Meaning m2 : m.h){
                    if (m2.d() != null && !"null".equals(m2.d())){
                        if (translationB.length() > 0){
                            translationB.append(", ");
                        }
                        translationB.append(m2.d());
                    }
                }
            }
        }

        // Re-sends the original shared text as a plain-text ACTION_SEND to the main activity.
        final Intent launchIntent = new Intent(this, MainGDictionaryActivity.class);
        launchIntent.setType("text/plain");
        launchIntent.setAction(Intent.ACTION_SEND);
        launchIntent.putExtra(Intent.EXTRA_TEXT, sharedText);

        final ax stackBuilder = ax.a(this);
        stackBuilder.a(MainGDictionaryActivity.class);
        stackBuilder.a(launchIntent);

        getSystemService(Context.NOTIFICATION_SERVICE);

    }

}
